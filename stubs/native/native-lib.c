/*
 * Stand-in for the app's native library "native-lib". The real library returns the app's hidden ad
 * identifiers; this one returns eight "::"-separated placeholder fields for the stand-in ad
 * services and recreates nothing.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_king_voicemap_FireBaseInitializeApp_StringADMobCode(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env,
        "placeholder-1::placeholder-2::placeholder-3::placeholder-4::"
        "placeholder-5::placeholder-6::placeholder-7::placeholder-8");
}
