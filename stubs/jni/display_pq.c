/*
 * Stand-in for the display's picture-quality driver (a device) behind
 * com.eltenix.model.DisplayController: it keeps the brightness, contrast and saturation
 * indexes in memory, each starting mid-range, so that a value set is the value read back.
 */
#include <jni.h>
#include <android/log.h>

#define TAG "DisplayPQ"
#define PQ_MID_INDEX 50

static int s_brightness = PQ_MID_INDEX;
static int s_contrast = PQ_MID_INDEX;
static int s_saturation = PQ_MID_INDEX;

static void pq_set(int *slot, const char *name, jint index)
{
    *slot = index;
    __android_log_print(ANDROID_LOG_INFO, TAG, "set %s index %d", name, index);
}

JNIEXPORT jint JNICALL
Java_com_eltenix_model_DisplayController_nativeGetBrightnessAdjIndex(JNIEnv *env, jobject thiz)
{
    return s_brightness;
}

JNIEXPORT void JNICALL
Java_com_eltenix_model_DisplayController_nativeSetBrightnessAdjIndex(JNIEnv *env, jobject thiz, jint index)
{
    pq_set(&s_brightness, "brightness", index);
}

JNIEXPORT jint JNICALL
Java_com_eltenix_model_DisplayController_nativeGetContrastAdjIndex(JNIEnv *env, jobject thiz)
{
    return s_contrast;
}

JNIEXPORT void JNICALL
Java_com_eltenix_model_DisplayController_nativeSetContrastAdjIndex(JNIEnv *env, jobject thiz, jint index)
{
    pq_set(&s_contrast, "contrast", index);
}

JNIEXPORT jint JNICALL
Java_com_eltenix_model_DisplayController_nativeGetSatAdjIndex(JNIEnv *env, jobject thiz)
{
    return s_saturation;
}

JNIEXPORT void JNICALL
Java_com_eltenix_model_DisplayController_nativeSetSatAdjIndex(JNIEnv *env, jobject thiz, jint index)
{
    pq_set(&s_saturation, "saturation", index);
}
