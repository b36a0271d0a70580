package com.sun.patchpro.interpreter;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.host.Realization;
import com.sun.patchpro.host.SoftwarePackage;
import com.sun.patchpro.host.UnknownRealizationException;
import com.sun.patchpro.log.PatchProLog;
import com.sun.patchpro.patch.PatchID;

/**
 * <p>
 * This is the heart of the expression evaluation mechanism.
 * When evaluation of an expression (generated in some documents
 * for the PatchList command) all the real evaluation is done in
 * this class.
 * </p>
 */
class InterpretPatchListExpression implements PatchListExpressionTreeVisitor {
    /**
     * The exit code that stands for "true". As in shell scripts, truth
     * value is communicated via the exit code kept in the EnvState: this
     * value means true, any other value means false.
     */
    private static int trueExit = 0;

    /**
     * Truth is carried as an exit code in EnvState, as in shell scripts: trueExit (0) means true,
     * and every visitor below writes trueExit + 1 (1) for false.
     */
    private PatchProLog log = PatchProLog.getInstance();

    public InterpretPatchListExpression() {
    }

    public Object visit(SimpleNode node, Object obj) {
        // A bare SimpleNode is only logged at level 6, and its children are still walked so that
        // evaluation goes on.
        log.println(this, 6, "Interpreter: Visit called with SimpleNode. (not a failure, but not expected)");
        return node.childrenAccept(this, obj);
    }

    public Object visit(ASTCaseItem node, Object obj) {
        // Case items are not matched against anything here. Their children are walked in order
        // like any other list.
        log.println(this, 6, "Interpreter: Visit called with CaseItem.(Not Yet Implemented) (not a failure, but not expected)");
        return node.childrenAccept(this, obj);
    }

    public Object visit(ASTSwitch node, Object obj) {
        // A switch walks every child in order and selects no branch.
        log.println(this, 6, "Interpreter: Visit called with Switch.(Not Yet Implemented) (not a failure, but not expected)");
        return node.childrenAccept(this, obj);
    }

    public Object visit(ASTIfClause node, Object obj) {
        /** total number of nodes under this: Must be >= 2 for an IfClause
         * the first node (0) is a CompoundList, which determines what we
         * should do next. The second child is the block run when the
         * condition holds. A third child is either the else block or, when
         * there are more children, the first of the elif blocks, which are
         * evaluated in order until one of them is true.
         */
        int num_children = node.jjtGetNumChildren();

        // The condition runs in a fresh state on the same host, so its echo output and exit code
        // never leak into the caller's state.
        try {
            /* the condition is evaluated in a fresh state, so it doesn't interfere */
            EnvState env = new EnvState(((EnvState) obj).getHost());
            // The result of the then-block is returned as is, so its exit code becomes the exit
            // code of the whole if.
            if (((EnvState) ((ASTCompoundList) node.jjtGetChild(0)).jjtAccept(this, env))
                    .getExitCode() == trueExit) {
                /* we were successful, so act on the first (and possibly
                 * ONLY) block that we're capable of, then return. a simple
                 * if block should return here
                 */
                return node.jjtGetChild(1).jjtAccept(this, obj);
            } else if (num_children < 3) {
                /* we're out of options: we didn't have an else */
                ((EnvState) obj).exitCode(trueExit);
                // A false condition with no else leaves the state true, as a shell if with no
                // branch taken exits 0.
                return obj;
            } else if (num_children == 3) {
                /* we've got the else node; we use that. */
                node.jjtGetChild(2).jjtAccept(this, obj);
                // Exactly three children means the third is the else block. With more, children 2
                // and up are elif blocks, possibly ending in an else.
                return obj;
            } else {
                /* iterate through all the elif nodes, stopping at the first true */
                for (int i = 2; i < num_children; i++) {
                    /* similar to alg. above. */
                    if (((EnvState) node.jjtGetChild(i).jjtAccept(this, obj)).getExitCode() == trueExit) {
                        return obj;
                    }
                }
            }
        } catch (Exception local_exception) {
            // Any failure below, whatever its type, is rethrown as an InterpretError that keeps
            // only the original message.
            throw new InterpretError("Failure in IfClause: " + local_exception.getMessage());
        }
        return obj;
    }

    public Object visit(ASTElifBlock node, Object obj) {
        int num_children = node.jjtGetNumChildren();
        /* first child is a compound list. if the exit code was true, then we
         * act on it.
         */
        EnvState env = null;

        try {
            // The condition is tested in a fresh state. Only the body, run at line 100, writes
            // into the caller's state.
            env = new EnvState(((EnvState) obj).getHost());
            node.jjtGetChild(0).jjtAccept(this, env);
            // An elif with no body is allowed. A true condition then does nothing.
            if (env.getExitCode() == trueExit && num_children > 1) {
                /* we were successful "true" and had a grand-child */
                node.jjtGetChild(1).jjtAccept(this, obj);
            }
        }
        /* in all cases (except an exception) we return the state of our
         * compound list, so the caller can tell whether this block was taken.
         */
        catch (Exception local_exception) {
            throw new InterpretError("Failure in ElifBlock: " + local_exception.getMessage());
        }

        // This returns the condition state, not obj, so the enclosing IfClause can tell whether
        // this branch was taken.
        return env; /* EnvState */
    }

    public Object visit(ASTElseBlock node, Object obj) {
        /* else blocks needn't test, they simply do, so we simply turn around
         * and do the child (the compound list)
         */
        try {
            // There is no test here. The body's exit code becomes the block's result through obj.
            node.jjtGetChild(0).jjtAccept(this, obj);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in ElseBlock: " + local_exception.getMessage());
        }
        return obj;
    }

    /* AndOr: it's either and or's and not's and the first node
     * is always the one we begin to evaluate
     */
    public Object visit(ASTAndOr node, Object obj) {
        /* 0 means we're normal, 1 means we've inverted */
        int num_children = 0;
        // A leading Not is an operator, not an operand. It is skipped, and num_children then
        // counts only operands.
        int inverted = 0;
        /* index of the next child to evaluate */
        int child = 0;
        /** if our first child is a not operator, we skip it and evaluate the
         * following children, then invert the result. otherwise, normal
         * participation: "and" evaluates the second child only when the first
         * was true, "or" only when the first was false.
         */
        Object may_be_dirty = null;
        num_children = node.jjtGetNumChildren();
        try {
            /* 'first child' offset is incremented if there's a not */
            if (node.jjtGetChild(child) instanceof ASTNot) {
                child++;
                num_children--;
                inverted = 1;
            }
            /* make sure and absorb the first element */
            may_be_dirty = node.jjtGetChild(child++).jjtAccept(this, obj);

            if (num_children > 1) {
                // This short-circuits like the shell. "and" runs the second operand only after a
                // true, and "or" only after a false. Only the first two operands are ever
                // evaluated, each on the state the previous one returned.
                if (node.isAnd() && ((EnvState) may_be_dirty).getExitCode() == trueExit) {
                    may_be_dirty = node.jjtGetChild(child++).jjtAccept(this, may_be_dirty);
                } else if (node.isOr() && ((EnvState) may_be_dirty).getExitCode() != trueExit) {
                    may_be_dirty = node.jjtGetChild(child++).jjtAccept(this, may_be_dirty);
                }
            }
            /* finally, if we were inverted, do it. */
            if (inverted == 1) {
                // The inversion comes after both operands, so it applies to the combined result.
                // For example, with a true and b false, the and gives 1 and the Not turns it into
                // 0.
                this.bang(may_be_dirty);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in AndOr: " + local_exception.getMessage());
        }
        return may_be_dirty;
    }

    public Object visit(ASTEcho node, Object obj) {
        /** just one step away from usual semantics, this one prints
         * absolutely everything it gets.
         */
        try {
            // An echo with no words leaves the exit code as it was.
            EnvState env = (EnvState) obj;

            int num_children = node.jjtGetNumChildren();
            /* we go left-to-right */
            for (int i = 0; i < num_children; i++) {
                try {
                    /* thank god we can assume a nice plain-old-word for test */
                    env.echo(((ASTAWord) node.jjtGetChild(i)).getName());
                    env.echo(" ");
                    /* exit code is explicitly zero */
                    env.exitCode(trueExit);
                } catch (ClassCastException local_exception) {
                    throw new InterpretError("Internal Echo command failure: " + local_exception.getMessage());
                }
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in Echo command: " + local_exception.getMessage());
        }
        return obj;
    }

    /* software package version */
    public Object visit(ASTGetPackageVersion node, Object obj) {
        try {
            EnvState env = (EnvState) obj;

            String version;
            /* thank god we can assume a nice plain-old-word for test */
            String package_name = ((ASTAWord) node.jjtGetChild(0)).getName();
            /* try to get the real version */
            version = env.getHost().getSoftwarePackageRev(package_name);
            /* exit code depends on whether the host knows a revision
             * for the package
             */
            if (version != null) {
                // A version is echoed only when the host knows the package. Otherwise nothing is
                // printed and the result is false.
                env.echo(version);
                env.echo(" ");
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in GetPackageVersion: " + local_exception.getMessage());
        }
        return obj;
    }

    /* patch version */
    public Object visit(ASTGetPatchVersion node, Object obj) {
        try {
            EnvState env = (EnvState) obj;

            String version;
            /* thank god we can assume a nice plain-old-word for test */
            String patch_name = ((ASTAWord) node.jjtGetChild(0)).getName();
            /* try to get the real version */
            version = env.getHost().getLatestPatchRev(patch_name);
            /* exit code depends on whether the host knows a revision
             * for the patch
             */
            if (version != null) {
                // This follows the same rule as the package version. An unknown patch prints
                // nothing and yields false.
                env.echo(version);
                env.echo(" ");
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in GetPatchVersion: " + local_exception.getMessage());
        }
        return obj;

    }

    /* realization version */
    public Object visit(ASTGetRealizationVersion node, Object obj) {
        try {
            EnvState env = (EnvState) obj;

            String version;
            /* thank god we can assume a nice plain-old-word for test */
            String realization_name = ((ASTAWord) node.jjtGetChild(0)).getName();
            /* get the version in two steps: first look up the realization
             * by name on the host, then ask the realization for its version.
             */
            Realization real = env.getHost().getRealizationByName(realization_name);
            // The realization name is looked up first. An unknown name gives false and prints
            // nothing.
            if (real != null) {
                // A null from getVersion() raises an exception here, which comes back as
                // InterpretError.
                version = real.getVersion().getVersion(); // no null checking in first one
                env.echo(version);
                env.echo(" ");
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in GetRealizationVersion: " + local_exception.getMessage());
        }
        return obj;
    }

    /* operating system name */
    public Object visit(ASTOsName node, Object state) {
        try {
            EnvState env = (EnvState) state;
            // The query commands always report true. They echo whatever the host returns.
            env.echo(env.getHost().getOperatingSystem());
            env.echo(" ");
            env.exitCode(trueExit);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in OsName: " + local_exception.getMessage());
        }
        return state;
    }

    /* os version */
    public Object visit(ASTOsVersion node, Object state) {
        try {
            EnvState env = (EnvState) state;
            env.echo(env.getHost().getOSRelease());
            env.echo(" ");
            env.exitCode(trueExit);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in OsVersion: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTPlatform node, Object state) {
        try {
            EnvState env = (EnvState) state;
            env.echo(env.getHost().getPlatform());
            env.echo(" ");
            env.exitCode(trueExit);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in Platform: " + local_exception.getMessage());
        }

        return state;
    }

    /* one of our "has" functions for software package */
    public Object visit(ASTHasPackage node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String pkgname = ((ASTAWord) node.jjtGetChild(0)).getName();
            String pkgrev = ((ASTAWord) node.jjtGetChild(1)).getName();

            /* ask the host whether it has exactly this package and revision */
            if (env.getHost().hasExactSoftwarePackage(new SoftwarePackage(pkgname, pkgrev))) {
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasPackage: " + local_exception.getMessage());
        }
        return state;
    }

    /* one of our "has" functions for patches */
    public Object visit(ASTHasPatch p, Object state) {
        try {
            EnvState env = (EnvState) state;
            String patch_id = ((ASTAWord) p.jjtGetChild(0)).getName();
            /* this is generally of the form: xxxxxx-yy (ie '93435-07'): a base
             * code and a revision.
            */
            PatchID pid = new PatchID(patch_id);

            /* true if the host has the same base code at this revision or a
             * later one.
             */
            // get the BASE ID we need and the revision wanted:
            ReadOnlyHost host = env.getHost();
            int new_version = 0;
            int old_version = 0;
            String patch_in_host = null;

            // The patch id is split into a base code and a revision. The host is then asked for
            // its revision of that base code.
            String revision = pid.getRevision();
            String baseid = pid.getBasecode();
            // get the revision number of the thing we're interested in
            patch_in_host = host.getLatestPatchRev(baseid);
            if (patch_in_host != null) {
                // Revisions are compared as integers, so "07" equals "7" and "10" beats "9". For
                // example, host 10 against wanted 07 gives true. A non-numeric revision throws and
                // ends as InterpretError.
                old_version = Integer.parseInt(patch_in_host);
                new_version = Integer.parseInt(revision);
                if (old_version >= new_version) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } else {
                // If the host has no patch with this base code, the result is false.
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasPatch: " + local_exception.getMessage());
        }
        return state;
    }

    /* one of our "has" functions for patches */
    public Object visit(ASTHasExactPatch node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String patchname = ((ASTAWord) node.jjtGetChild(0)).getName();
            PatchID check = new PatchID(patchname);

            // Unlike HasPatch, a later revision on the host does not count here.
            if (env.getHost().hasExactPatchID(check)) {
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasExactPatch: " + local_exception.getMessage());
        }
        return state;
    }

    /* one of our "has" functions for patches */
    public Object visit(ASTHasPatchBaseCode node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String patchname = ((ASTAWord) node.jjtGetChild(0)).getName();

            // The raw word goes to the host without being parsed into a PatchID.
            if (env.getHost().hasPatchID(patchname)) {
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasPatchBaseCode: " + local_exception.getMessage());
        }
        return state;
    }

    /* OS name check */
    public Object visit(ASTIsOsName node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String osname = env.getHost().getOperatingSystem();
            if (osname != null) {
                String test_name = ((ASTAWord) node.jjtGetChild(0)).getName();
                // The comparison ignores case, so "SunOS" matches "sunos".
                if (osname.toLowerCase().compareTo(test_name.toLowerCase()) == 0) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } else {
                // A host without this value is an error, not a false answer. The same holds for
                // the three checks below.
                throw new InterpretError("Host does not have OS name set.");
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in IsOsName: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTIsOsVersion node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String osversion = env.getHost().getOSRelease();
            if (osversion != null) {
                String test_version = ((ASTAWord) node.jjtGetChild(0)).getName();
                if (osversion.toLowerCase().compareTo(test_version.toLowerCase()) == 0) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } else {
                throw new InterpretError("Host does not have OS version set.");
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in IsOsVersion: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTIsPlatform node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String platform = env.getHost().getPlatform();
            if (platform != null) {
                String test_platform = ((ASTAWord) node.jjtGetChild(0)).getName();
                if (platform.toLowerCase().compareTo(test_platform.toLowerCase()) == 0) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } else {
                throw new InterpretError("Host does not have platform set.");
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in IsPlatform: " + local_exception.getMessage());
        }

        return state;
    }

    public Object visit(ASTIsArchitecture node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String architecture = env.getHost().getArchitecture();
            if (architecture != null) {
                String test_architecture = ((ASTAWord) node.jjtGetChild(0)).getName();
                if (architecture.toLowerCase().compareTo(test_architecture.toLowerCase()) == 0) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } else {
                throw new InterpretError("Host does not have architecture set.");
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in IsArchitecture: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTHasRealization node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String realization = ((ASTAWord) node.jjtGetChild(0)).getName();
            Realization test = new Realization(realization);

            try {
                if (env.getHost().hasRealization(test)) {
                    env.exitCode(trueExit);
                } else {
                    env.exitCode(trueExit + 1);
                }
            } catch (UnknownRealizationException local_exception1) {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasRealization: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTHasExactRealization node, Object state) {
        EnvState env = (EnvState) state;

        try {
            String realization = ((ASTAWord) node.jjtGetChild(0)).getName();
            Realization test = new Realization(realization);

            if (env.getHost().hasExactRealization(test)) {
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (UnknownRealizationException local_exception1) {
            env.exitCode(trueExit + 1);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasExactRealization: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTHasRealizationName node, Object state) {
        try {
            EnvState env = (EnvState) state;
            String realization = ((ASTAWord) node.jjtGetChild(0)).getName();

            // Only the name is looked up, and any realization with it counts.
            if (env.getHost().getRealizationByName(realization) != null) {
                env.exitCode(trueExit);
            } else {
                env.exitCode(trueExit + 1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in HasRealizationName: " + local_exception.getMessage());
        }
       return state;

    }

    /**
     * Exit never returns. With no argument the code is 0, and a non-numeric argument becomes 1.
     */
    public Object visit(ASTExit node, Object state) {
        int exit_code = 0;
        if (node.jjtGetNumChildren() != 0) {
            try {
                exit_code = Integer.parseInt(((ASTAWord) node.jjtGetChild(0)).getName());
            } catch (Exception local_exception) {
                exit_code = 1;
            }
        }
        /* unwind the whole evaluation, carrying the exit code */
        throw new ExitCondition(exit_code);
    }

    public Object visit(ASTTrue node, Object state) {
        try {
            ((EnvState) state).exitCode(trueExit);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in True: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTFalse node, Object state) {
        try {
            ((EnvState) state).exitCode(trueExit + 1);
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in False: " + local_exception.getMessage());
        }
        return state;
    }

    public Object visit(ASTStart node, Object state) {
        return node.childrenAccept(this, state);
    }

    public Object visit(ASTCompoundList node, Object state) {
        return node.childrenAccept(this, state);
    }

    public Object visit(ASTPattern node, Object state) {
        // Patterns, words and Not nodes are read directly by their parents. AWord is read through
        // getName and Not is checked by AndOr, so a direct visit here only logs.
        log.println(this, 6, "Interpreter: Visit called with Pattern. (not a failure, but not expected)");
        return state;
    }

    public Object visit(ASTAWord node, Object state) {
        log.println(this, 6, "Interpreter: Visit called with AWord. (not a failure, but not expected)");
        return state;
    }

    public Object visit(ASTNot node, Object state) {
        log.println(this, 6, "Interpreter: Visit called with Not. (not a failure, but not expected)");
        return state;
    }

    /* helper function that inverts the truth values */
    private void bang(Object inval) {
        try {
            EnvState env = (EnvState) inval;
            // Any nonzero code counts as false and becomes 0, and 0 becomes 1. For example, exit 3
            // inverts to 0.
            if (env.getExitCode() != 0) {
                env.exitCode(0);
            } else {
                env.exitCode(1);
            }
        } catch (Exception local_exception) {
            throw new InterpretError("Failure in '!' operator: " + local_exception.getMessage());
        }
        return;
    }
}
