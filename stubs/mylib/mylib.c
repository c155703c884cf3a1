/*
 * Stand-in for the app's native library "mylib", which the checkout lacks.
 * It only lets App load: bytesFromJNI returns a few plain bytes that are not the ones
 * the app's integrity check expects, so App.isAndroidL stays false.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL
Java_ru_draritix_celltowerlocator_App_bytesFromJNI(JNIEnv *env, jobject thiz) {
    static const jbyte stand_in[] = {'s', 't', 'u', 'b'};
    jbyteArray result = (*env)->NewByteArray(env, sizeof(stand_in));
    (*env)->SetByteArrayRegion(env, result, 0, sizeof(stand_in), stand_in);
    return result;
}
