/*
 * Stand-in for the native engine (map, route, guidance, search and widget-layout engine, its renderer,
 * the handwriting engine and the other JNI libraries that the app loads). The engine itself is not rebuilt:
 * this library registers every `native` method of the app's classes with a body that returns zero, false
 * or null by its return type, so that the Java side runs. The same library is built under each name that
 * System.loadLibrary asks for (see build.sh); natives.h lists the methods (made by scan_natives.py).
 * One method does more: the engine's start (HPMainEntry.hpAppInit) asks the app for its init tasks
 * through the task callback, as the engine does, handing each task the holder object that the app's
 * handler of that task fills in; it then answers 0 like the rest.
 * Two more answer where the app's Java side needs an answer to go on (no map is drawn):
 * - HPMapAPI.hpMapApiEnable (getMapApiEnable) answers true: the map activity ends the process on false.
 * - HPMapAPI.hpGetDisCtrl (getDisCtrl) fills the display-control structure's map scale table
 *   (lpMapScaleTable, ucNumOfSacleTable) with 11 plain 1-2-5 values, 10 to 20000, not the engine's
 *   scales: the app indexes entry 10 (CldEngine.initMapAfter), and entries 2 and the last in its map
 *   update listeners. Its other fields stay as the app set them.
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

/* The init tasks the app handles, per appInit call (the app calls it twice), with the holder class
 * each one fills in (NULL: none). */
typedef struct { int task; const char *holder; } init_task;
static const init_task FIRST_INIT[] = {
    {18, "hmi.packages.HPDefine$HPIntResult"}, {17, "hmi.packages.HPDefine$HPStringResult"},
    {4, "hmi.packages.HPInitAPI$HPInitParams"}, {5, NULL}, {0, NULL}
};
static const init_task SECOND_INIT[] = {
    {18, "hmi.packages.HPDefine$HPIntResult"}, {10, "hmi.packages.HPInitAPI$HPFilePath"},
    {11, "hmi.packages.HPDefine$HPLong"}, {12, NULL}, {14, NULL}, {15, NULL}, {0, NULL}
};
static int app_init_calls = 0;

static jobject new_holder(JNIEnv *env, jobject anyAppObject, const char *name) {
    if (name == NULL) return NULL;
    jclass classClass = (*env)->FindClass(env, "java/lang/Class");
    jobject loader = (*env)->CallObjectMethod(env, (*env)->GetObjectClass(env, anyAppObject),
            (*env)->GetMethodID(env, classClass, "getClassLoader", "()Ljava/lang/ClassLoader;"));
    jstring jname = (*env)->NewStringUTF(env, name);
    jclass cls = (jclass) (*env)->CallStaticObjectMethod(env, classClass, (*env)->GetStaticMethodID(env, classClass,
            "forName", "(Ljava/lang/String;ZLjava/lang/ClassLoader;)Ljava/lang/Class;"), jname, JNI_TRUE, loader);
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    jobject holder = (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"));
    if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionClear(env); return NULL; }
    return holder;
}

static jlong JNICALL app_init(JNIEnv *env, jobject self, jobject params, jobject sysEnv, jint memType,
        jobject progressCB, jobject taskCB) {
    const init_task *t = (app_init_calls++ % 2 == 0) ? FIRST_INIT : SECOND_INIT;
    if (taskCB == NULL) return 0;
    jmethodID onTask = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, taskCB), "OnInitTask",
            "(ILjava/lang/Object;Ljava/lang/Object;)I");
    if (onTask == NULL) { (*env)->ExceptionClear(env); return 0; }
    for (; t->task; t++) {
        jobject holder = new_holder(env, taskCB, t->holder);
        (*env)->CallIntMethod(env, taskCB, onTask, t->task, sysEnv, holder);
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
        if (holder) (*env)->DeleteLocalRef(env, holder);
    }
    return 0;
}

static jboolean JNICALL map_api_enabled(JNIEnv *env, jobject self) { return JNI_TRUE; }

static const jint SCALE_TABLE[] = {10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};

static jlong JNICALL get_dis_ctrl(JNIEnv *env, jobject self, jobject disCtrl) {
    if (disCtrl == NULL) return 0;
    jclass cls = (*env)->GetObjectClass(env, disCtrl);
    jsize count = sizeof SCALE_TABLE / sizeof SCALE_TABLE[0];
    jintArray table = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, table, 0, count, SCALE_TABLE);
    (*env)->SetObjectField(env, disCtrl, (*env)->GetFieldID(env, cls, "lpMapScaleTable", "[I"), table);
    (*env)->SetShortField(env, disCtrl, (*env)->GetFieldID(env, cls, "ucNumOfSacleTable", "S"), (jshort) count);
    return 0;
}

/* The methods that answer more than zero (see the top). */
typedef struct { const char *cls, *name; void *fn; } answer;
static const answer ANSWERS[] = {
    {"hmi/mapctrls/HPMainEntry", "hpAppInit", (void *) app_init},
    {"hmi/mapctrls/HPMapAPI", "hpMapApiEnable", (void *) map_api_enabled},
    {"hmi/mapctrls/HPMapAPI", "hpGetDisCtrl", (void *) get_dis_ctrl},
    {0, 0, 0}
};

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
            for (const answer *a = ANSWERS; a->cls; a++)
                if (strcmp(row->cls, a->cls) == 0 && strcmp(row->name, a->name) == 0) m.fnPtr = a->fn;
            if ((*env)->RegisterNatives(env, cls, &m, 1) != 0) (*env)->ExceptionClear(env);
        }
        if (cls) (*env)->DeleteLocalRef(env, cls);
    }
    return JNI_VERSION_1_6;
}
