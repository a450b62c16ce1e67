/* Stand-in for the game's native engine, libgame.so: only the callback that the Java side calls
 * into it. It logs the outcome of a purchase through android.util.Log with tag "game". */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_jason_jni_JniManager_callBackFee(JNIEnv *env, jclass cls, jint goodsId, jint status,
                                                                jint resultCode) {
    char line[96];
    snprintf(line, sizeof line, "callBackFee goodsId=%d status=%d resultCode=%d", goodsId, status, resultCode);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID i = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, i, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, line));
}
