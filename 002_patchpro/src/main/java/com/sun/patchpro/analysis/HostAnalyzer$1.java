package com.sun.patchpro.analysis;

/* synthetic class */ class HostAnalyzer$1
{
}
