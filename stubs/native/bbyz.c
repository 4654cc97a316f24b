/*
 * Stand-in for the game's native library (libbbyz.so): the game engine is a host that is not
 * rebuilt here. It implements PartnerHelper's native methods by printing each call and its
 * argument, and appends the same line to the file that BBYZ_NATIVE_LOG names, when it is set.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void note(const char *format, ...)
{
    va_list args;
    const char *path = getenv("BBYZ_NATIVE_LOG");
    va_start(args, format);
    printf("[native] ");
    vprintf(format, args);
    printf("\n");
    fflush(stdout);
    va_end(args);
    if (path != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            va_start(args, format);
            vfprintf(log, format, args);
            fprintf(log, "\n");
            va_end(args);
            fclose(log);
        }
    }
}

JNIEXPORT void JNICALL Java_com_solrelor_bbyz_PartnerHelper_cancelPurchaseWaiting(JNIEnv *env, jobject self, jint purchaseID)
{
    note("cancelPurchaseWaiting(%d)", (int) purchaseID);
}

JNIEXPORT void JNICALL Java_com_solrelor_bbyz_PartnerHelper_afterInitSDK(JNIEnv *env, jobject self)
{
    note("afterInitSDK()");
}

JNIEXPORT void JNICALL Java_com_solrelor_bbyz_PartnerHelper_sendNotification(JNIEnv *env, jobject self, jstring name)
{
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    note("sendNotification(%s)", text);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

JNIEXPORT void JNICALL Java_com_solrelor_bbyz_PartnerHelper_setTokenAvailable(JNIEnv *env, jobject self, jint available)
{
    note("setTokenAvailable(%d)", (int) available);
}
