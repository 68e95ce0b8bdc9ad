/* Native side of com.eltenix.model.NdkExample. */
#include <jni.h>
#include <android/log.h>

#define TAG "NdkExample"

JNIEXPORT jstring JNICALL
Java_com_eltenix_model_NdkExample_nativeGetNdkString(JNIEnv *env, jobject thiz)
{
    return (*env)->NewStringUTF(env, "Hello from ElteNix NDK");
}

JNIEXPORT void JNICALL
Java_com_eltenix_model_NdkExample_nativeGreetingNdk(JNIEnv *env, jobject thiz, jstring name, jint age)
{
    const char *szName = (*env)->GetStringUTFChars(env, name, NULL);
    __android_log_print(ANDROID_LOG_INFO, TAG, "Hello %s, you are %d years old", szName, age);
    (*env)->ReleaseStringUTFChars(env, name, szName);
}
