/* Stand-in for the game's native library (the C++ game and its Play Games services are not rebuilt): each native method that AppActivity calls logs what it received. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void say(JNIEnv *env, const char *format, ...) {
    char text[256];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "cocos2dcpp"), (*env)->NewStringUTF(env, text));
}

#define NATIVE(name, ...) JNIEXPORT void JNICALL Java_lemo_game_endlesscross_AppActivity_##name(JNIEnv *env, jobject self, ##__VA_ARGS__)

NATIVE(commitScore, jint score) { say(env, "commitScore %d", score); }
NATIVE(showLeaderboards) { say(env, "showLeaderboards"); }
NATIVE(showAchievements) { say(env, "showAchievements"); }
NATIVE(signIn) { say(env, "signIn"); }

NATIVE(nativeOnActivityResult, jobject activity, jint requestCode, jint resultCode, jobject data) {
    say(env, "nativeOnActivityResult %d %d", requestCode, resultCode);
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    (*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6);
    say(env, "loaded");
    return JNI_VERSION_1_6;
}
