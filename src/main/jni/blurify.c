/*
 * Native side of com.jalrorex.blurify.customView.ImgPro, loaded as "Blurify" by AppBlurArt.
 */
#include <jni.h>
#include <stdlib.h>

static int clampIndex(int i, int n) {
    return i < 0 ? 0 : (i >= n ? n - 1 : i);
}

/* Box blur of one line of n pixels, stride step apart, over each ARGB channel; edges clamp. */
static void blurLine(const jint *src, jint *dst, int n, int step, int radius) {
    long sum[4] = {0, 0, 0, 0};
    long div = 2L * radius + 1;
    int i, c, x;
    for (i = -radius; i <= radius; i++) {
        unsigned int p = (unsigned int) src[clampIndex(i, n) * step];
        for (c = 0; c < 4; c++) sum[c] += (p >> (c * 8)) & 0xff;
    }
    for (x = 0; x < n; x++) {
        unsigned int out = 0;
        unsigned int in = (unsigned int) src[clampIndex(x + radius + 1, n) * step];
        unsigned int gone = (unsigned int) src[clampIndex(x - radius, n) * step];
        for (c = 0; c < 4; c++) {
            out |= (unsigned int) ((sum[c] + div / 2) / div) << (c * 8);
            sum[c] += (long) ((in >> (c * 8)) & 0xff) - (long) ((gone >> (c * 8)) & 0xff);
        }
        dst[x * step] = (jint) out;
    }
}

JNIEXPORT jboolean JNICALL
Java_com_jalrorex_blurify_customView_ImgPro_registerLib(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}

JNIEXPORT jintArray JNICALL
Java_com_jalrorex_blurify_customView_ImgPro_blurImage(JNIEnv *env, jclass clazz, jintArray pixels,
                                                      jint width, jint height, jint radius) {
    jsize size = width * height;
    jint *in = (jint *) malloc(sizeof(jint) * size * 2);
    jint *tmp = in + size;
    jintArray result = (*env)->NewIntArray(env, size);
    int x, y;
    if (in == NULL || result == NULL) {
        free(in);
        return result;
    }
    (*env)->GetIntArrayRegion(env, pixels, 0, size, in);
    if (radius > 0) {
        for (y = 0; y < height; y++) blurLine(in + y * width, tmp + y * width, width, 1, radius);
        for (x = 0; x < width; x++) blurLine(tmp + x, in + x, height, width, radius);
    }
    (*env)->SetIntArrayRegion(env, result, 0, size, in);
    free(in);
    return result;
}

/* A closed triangle, apex up, filling the square of half side size around (x, y). */
JNIEXPORT jobject JNICALL
Java_com_jalrorex_blurify_customView_ImgPro_drawTriangle_10(JNIEnv *env, jclass clazz, jfloat size,
                                                            jfloat x, jfloat y) {
    jclass pathClass = (*env)->FindClass(env, "android/graphics/Path");
    jobject path;
    jmethodID lineTo;
    if (pathClass == NULL) return NULL;
    path = (*env)->NewObject(env, pathClass, (*env)->GetMethodID(env, pathClass, "<init>", "()V"));
    if (path == NULL) return NULL;
    lineTo = (*env)->GetMethodID(env, pathClass, "lineTo", "(FF)V");
    (*env)->CallVoidMethod(env, path, (*env)->GetMethodID(env, pathClass, "moveTo", "(FF)V"), x, y - size);
    (*env)->CallVoidMethod(env, path, lineTo, x + size, y + size);
    (*env)->CallVoidMethod(env, path, lineTo, x - size, y + size);
    (*env)->CallVoidMethod(env, path, (*env)->GetMethodID(env, pathClass, "close", "()V"));
    return path;
}
