/*
 * Stand-in for the native library libmccgnative (utls/GmMcNativeHelper): its crypt is a plain
 * stand-in cipher, a repeating XOR key, which the stand-in server (stubs/standin/PluginApi) undoes.
 * It is not the real cipher. Built by Maven (execution "native-stand-in") into target/native.
 */
#include <jni.h>
#include <string.h>

static const char KEY[] = "mccgnative-stand-in";

static jbyteArray xor_copy(JNIEnv *env, jbyteArray data) {
    if (data == NULL) {
        return NULL;
    }
    jsize n = (*env)->GetArrayLength(env, data);
    jbyteArray out = (*env)->NewByteArray(env, n);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    jbyte *res = (*env)->GetByteArrayElements(env, out, NULL);
    size_t k = strlen(KEY);
    for (jsize i = 0; i < n; i++) {
        res[i] = (jbyte) (in[i] ^ KEY[i % k]);
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, out, res, 0);
    return out;
}

JNIEXPORT jstring JNICALL
Java_com_tencent_gamematrix_mc_app_utls_GmMcNativeHelper_stringFromJNI(JNIEnv *env, jclass clazz) {
    return (*env)->NewStringUTF(env, "mccgnative stand-in");
}

JNIEXPORT jstring JNICALL
Java_com_tencent_gamematrix_mc_app_utls_GmMcNativeHelper_nativeMcTest(JNIEnv *env, jclass clazz, jstring req) {
    return req;
}

JNIEXPORT jbyteArray JNICALL
Java_com_tencent_gamematrix_mc_app_utls_GmMcNativeHelper_nativeMcAesCrypt(JNIEnv *env, jclass clazz, jbyteArray data) {
    return xor_copy(env, data);
}

JNIEXPORT jbyteArray JNICALL
Java_com_tencent_gamematrix_mc_app_utls_GmMcNativeHelper_nativeMcAesDecrypt(JNIEnv *env, jclass clazz, jbyteArray data) {
    return xor_copy(env, data);
}
