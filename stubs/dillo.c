/*
 * Stand-in for the native game library "dillo", a game engine and renderer that is not rebuilt
 * here. It implements the native methods that Dillo calls, writes one line a call to stderr, and
 * answers from its input: it keeps the surface's size and calls back into Dillo.
 */
#include <jni.h>
#include <stdio.h>
#include <sys/stat.h>

static int width, height;

static void callBack(JNIEnv *env, jobject dillo, const char *name)
{
    jclass cls = (*env)->GetObjectClass(env, dillo);
    (*env)->CallVoidMethod(env, dillo, (*env)->GetMethodID(env, cls, name, "()V"));
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qx_dillo_Dillo_initState(JNIEnv *env, jobject dillo,
        jint w, jint h, jobject surface, jobject assets, jstring path)
{
    struct stat st;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    int isDir = stat(p, &st) == 0 && S_ISDIR(st.st_mode);

    fprintf(stderr, "dillo: initState(%d, %d, %s)\n", w, h, p);
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (w <= 0 || h <= 0) {
        callBack(env, dillo, "showRendererError");
        return JNI_FALSE;
    }
    if (!isDir)
        return JNI_FALSE;
    width = w;
    height = h;
    return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_qualcomm_qx_dillo_Dillo_setSize(JNIEnv *env, jobject dillo,
        jint w, jint h)
{
    fprintf(stderr, "dillo: setSize(%d, %d)\n", w, h);
    width = w;
    height = h;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qx_dillo_Dillo_render(JNIEnv *env, jobject dillo,
        jlong offset, jfloat ax, jfloat ay, jfloat az)
{
    fprintf(stderr, "dillo: render(%lld, %g, %g, %g)\n", (long long)offset, ax, ay, az);
    callBack(env, dillo, "swapBuffers");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qx_dillo_Dillo_setKeyDown(JNIEnv *env, jobject dillo,
        jint key)
{
    fprintf(stderr, "dillo: setKeyDown(%d)\n", key);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qx_dillo_Dillo_setKeyUp(JNIEnv *env, jobject dillo,
        jint key)
{
    fprintf(stderr, "dillo: setKeyUp(%d)\n", key);
    if (key == 4) /* KeyEvent.KEYCODE_BACK */
        callBack(env, dillo, "requestEnd");
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_qualcomm_qx_dillo_Dillo_onClick(JNIEnv *env, jobject dillo,
        jfloat x, jfloat y)
{
    fprintf(stderr, "dillo: onClick(%g, %g)\n", x, y);
    return x >= 0 && y >= 0 && x < width && y < height;
}
