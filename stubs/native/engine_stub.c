/*
 * Stand-in for the native engine (map, route, guidance, search and widget-layout engine, its renderer,
 * the handwriting engine and the other JNI libraries that the app loads). The engine itself is not rebuilt:
 * this library registers every `native` method of the app's classes with a body that returns zero, false
 * or null by its return type, so that the Java side runs. The same library is built under each name that
 * System.loadLibrary asks for (see build.sh); natives.h lists the methods (made by scan_natives.py).
 */
#include <jni.h>
#include <string.h>

typedef struct { const char *cls, *name, *sig; char kind; } native_row;

static const native_row ROWS[] = {
#include "natives.h"
    {0, 0, 0, 0}
};

static jlong JNICALL zero_long(JNIEnv *env, jobject self) { return 0; }
static jdouble JNICALL zero_double(JNIEnv *env, jobject self) { return 0.0; }
static jfloat JNICALL zero_float(JNIEnv *env, jobject self) { return 0.0f; }

static void dotted(const char *cls, char *out, size_t size) {
    size_t i;
    for (i = 0; cls[i] && i + 1 < size; i++) out[i] = cls[i] == '/' ? '.' : cls[i];
    out[i] = 0;
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    /* R holds only constants: finding it runs no app code. Its loader finds the other classes, uninitialised. */
    jclass anchor = (*env)->FindClass(env, "com/belbetra/navi/cc/R");
    if (anchor == NULL) { (*env)->ExceptionClear(env); return JNI_VERSION_1_6; }
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jobject loader = (*env)->CallObjectMethod(env, anchor,
            (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jmethodID forName = (*env)->GetStaticMethodID(env, classClass, "forName",
            "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;");
    const native_row *row = ROWS;
    char name[512];
    while (row->cls) {
        const native_row *first = row;
        dotted(first->cls, name, sizeof name);
        jstring jname = (*env)->NewStringUTF(env, name);
        jclass cls = (jclass) (*env)->CallStaticObjectMethod(env, classClass, forName, jname, JNI_FALSE, loader);
        (*env)->DeleteLocalRef(env, jname);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); cls = NULL; }
        for (; row->cls && strcmp(row->cls, first->cls) == 0; row++) {
            if (cls == NULL) continue;
            JNINativeMethod m;
            m.name = (char *) row->name;
            m.signature = (char *) row->sig;
            m.fnPtr = row->kind == 'D' ? (void *) zero_double : row->kind == 'F' ? (void *) zero_float : (void *) zero_long;
            if ((*env)->RegisterNatives(env, cls, &m, 1) != 0) (*env)->ExceptionClear(env);
        }
        if (cls) (*env)->DeleteLocalRef(env, cls);
    }
    return JNI_VERSION_1_6;
}
