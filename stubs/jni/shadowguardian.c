/*
 * Stand-in for libshadowguardian, the game's native engine and renderer, which is not rebuilt
 * here. It implements every native method that the Java side declares. Each call appends one
 * line, the class and method name and then the arguments, to the file named by the environment
 * variable SHADOWGUARDIAN_TRACE when that is set, so a run can read what reached the engine. It
 * returns what lets the Java side run: the engine can always be interrupted, it has a small fixed
 * number of musics and sounds, and it does not take the touchpad as a pointer.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define TOTAL_MUSICS 4
#define TOTAL_SOUNDS 8

#define FN(cls, name) Java_com_solsatra_android_GAND_GloftSGHP_##cls##_##name

static void trace(const char *format, ...)
{
    const char *path = getenv("SHADOWGUARDIAN_TRACE");
    FILE *file;
    va_list args;

    if (path == NULL || (file = fopen(path, "a")) == NULL)
        return;
    va_start(args, format);
    vfprintf(file, format, args);
    va_end(args);
    fputc('\n', file);
    fclose(file);
}

/* ShadowGuardian */

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeAccelerator)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    trace("ShadowGuardian.nativeAccelerator %g %g %g", x, y, z);
}

JNIEXPORT jint JNICALL FN(ShadowGuardian, nativeCanInterrupt)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeCanInterrupt");
    return 1;
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeGetInfo)(JNIEnv *env, jclass cls, jstring country, jstring id,
        jstring device, jstring firmware, jstring manufacturer, jstring model, jstring product)
{
    jstring values[7] = { country, id, device, firmware, manufacturer, model, product };
    const char *chars[7];
    int i;

    for (i = 0; i < 7; i++)
        chars[i] = values[i] == NULL ? NULL : (*env)->GetStringUTFChars(env, values[i], NULL);
    trace("ShadowGuardian.nativeGetInfo %s %s %s %s %s %s %s", chars[0] ? chars[0] : "null",
            chars[1] ? chars[1] : "null", chars[2] ? chars[2] : "null", chars[3] ? chars[3] : "null",
            chars[4] ? chars[4] : "null", chars[5] ? chars[5] : "null", chars[6] ? chars[6] : "null");
    for (i = 0; i < 7; i++)
        if (chars[i] != NULL)
            (*env)->ReleaseStringUTFChars(env, values[i], chars[i]);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeInit)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeInit");
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeIsSlideOut)(JNIEnv *env, jclass cls, jint slideOut)
{
    trace("ShadowGuardian.nativeIsSlideOut %d", slideOut);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeNoTouch)(JNIEnv *env, jclass cls, jint noTouch)
{
    trace("ShadowGuardian.nativeNoTouch %d", noTouch);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnExitGLLive)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeOnExitGLLive");
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnExitIGP)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeOnExitIGP");
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnKeyDown)(JNIEnv *env, jclass cls, jint key)
{
    trace("ShadowGuardian.nativeOnKeyDown %d", key);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOnKeyUp)(JNIEnv *env, jclass cls, jint key)
{
    trace("ShadowGuardian.nativeOnKeyUp %d", key);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeOrientation)(JNIEnv *env, jclass cls, jfloat x, jfloat y, jfloat z)
{
    trace("ShadowGuardian.nativeOrientation %g %g %g", x, y, z);
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativePause)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativePause");
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeResume)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeResume");
}

JNIEXPORT void JNICALL FN(ShadowGuardian, nativeSetCamIntterupt)(JNIEnv *env, jclass cls)
{
    trace("ShadowGuardian.nativeSetCamIntterupt");
}

JNIEXPORT jboolean JNICALL FN(ShadowGuardian, processTouchpadAsPointer)(JNIEnv *env, jclass cls, jint mode,
        jobject viewRoot, jboolean enable)
{
    trace("ShadowGuardian.processTouchpadAsPointer %d %d", mode, enable);
    return JNI_FALSE;
}

/* GameGLSurfaceView */

JNIEXPORT void JNICALL FN(GameGLSurfaceView, nativeOnTouch)(JNIEnv *env, jclass cls, jint type, jint x, jint y, jint id)
{
    trace("GameGLSurfaceView.nativeOnTouch %d %d %d %d", type, x, y, id);
}

/* GameRenderer */

JNIEXPORT void JNICALL FN(GameRenderer, nativeRender)(JNIEnv *env, jclass cls)
{
    trace("GameRenderer.nativeRender");
}

JNIEXPORT void JNICALL FN(GameRenderer, nativeResize)(JNIEnv *env, jclass cls, jint w, jint h)
{
    trace("GameRenderer.nativeResize %d %d", w, h);
}

JNIEXPORT void JNICALL FN(GameRenderer, nativeInit)(JNIEnv *env, jclass cls, jint manufacture, jint w, jint h, jint lang)
{
    trace("GameRenderer.nativeInit %d %d %d %d", manufacture, w, h, lang);
}

JNIEXPORT void JNICALL FN(GameRenderer, nativeDone)(JNIEnv *env, jclass cls)
{
    trace("GameRenderer.nativeDone");
}

/* GLResLoader */

JNIEXPORT void JNICALL FN(GLResLoader, nativeInit)(JNIEnv *env, jclass cls)
{
    trace("GLResLoader.nativeInit");
}

/* GLMediaPlayer */

JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalMusics)(JNIEnv *env, jclass cls)
{
    trace("GLMediaPlayer.nativeGetTotalMusics");
    return TOTAL_MUSICS;
}

JNIEXPORT jint JNICALL FN(GLMediaPlayer, nativeGetTotalSounds)(JNIEnv *env, jclass cls)
{
    trace("GLMediaPlayer.nativeGetTotalSounds");
    return TOTAL_SOUNDS;
}

JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeInit)(JNIEnv *env, jclass cls, jint mode)
{
    trace("GLMediaPlayer.nativeInit %d", mode);
}

JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnMusic)(JNIEnv *env, jclass cls, jint id)
{
    trace("GLMediaPlayer.nativeSetStopOnMusic %d", id);
}

JNIEXPORT void JNICALL FN(GLMediaPlayer, nativeSetStopOnSound)(JNIEnv *env, jclass cls, jint id)
{
    trace("GLMediaPlayer.nativeSetStopOnSound %d", id);
}
