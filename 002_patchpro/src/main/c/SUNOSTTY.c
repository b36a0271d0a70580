/*
 * SUNOSTTY.so: the native library of com.sun.patchpro.cli.TTY.
 * It tells whether standard input is a terminal and turns the terminal's echo off and on,
 * so that a secret property can be typed without being shown.
 * Built by the install step: gcc -shared -fPIC -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 */
#include <jni.h>
#include <termios.h>
#include <unistd.h>

/* Sets or clears ECHO on the terminal of standard input; does nothing when it is no terminal. */
static void setEcho(int on)
{
    struct termios t;

    if (tcgetattr(STDIN_FILENO, &t) != 0)
        return;
    if (on)
        t.c_lflag |= ECHO;
    else
        t.c_lflag &= ~ECHO;
    tcsetattr(STDIN_FILENO, TCSANOW, &t);
}

JNIEXPORT void JNICALL Java_com_sun_patchpro_cli_TTY_doEchoOff(JNIEnv *env, jclass cls)
{
    setEcho(0);
}

JNIEXPORT void JNICALL Java_com_sun_patchpro_cli_TTY_doEchoOn(JNIEnv *env, jclass cls)
{
    setEcho(1);
}

JNIEXPORT jboolean JNICALL Java_com_sun_patchpro_cli_TTY_isaTTY(JNIEnv *env, jclass cls)
{
    return isatty(STDIN_FILENO) ? JNI_TRUE : JNI_FALSE;
}
