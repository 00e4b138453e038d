/*
 * Stand-in for the crash reporter's native library "themis" (not available here). It keeps the
 * player name, game scene, custom fields and the last tracked events, and writes them into every
 * report. A report (custom message, Java crash or engine exception) goes to android.util.Log under
 * the tag THEMIS; after a Java crash report it calls Themis.onJavaCrash(). With debug mode on, each
 * call is logged too. get_proc_* give the addresses of the C functions behind the six setters, for
 * native callers.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

#define TAG "THEMIS"
#define LOG_DEBUG 3
#define LOG_ERROR 6
#define MAX_FIELDS 32
#define MAX_EVENTS 32
#define TEXT_SIZE 256

static JavaVM *java_vm;
static jclass log_class, themis_class, thread_class;
static jmethodID log_println, log_stack_trace, themis_on_java_crash, thread_get_name;

static pthread_mutex_t state_lock = PTHREAD_MUTEX_INITIALIZER;
static int debug_mode;
static char player_name[TEXT_SIZE];
static int game_scene;
static char field_names[MAX_FIELDS][TEXT_SIZE];
static char field_values[MAX_FIELDS][TEXT_SIZE];
static int field_count;
static char events[MAX_EVENTS][TEXT_SIZE];
static int event_count; /* all tracked so far; the last MAX_EVENTS are kept */

static JNIEnv *current_env(void) {
    JNIEnv *env = NULL;
    if ((*java_vm)->GetEnv(java_vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        (*java_vm)->AttachCurrentThread(java_vm, (void **) &env, NULL);
    }
    return env;
}

static void log_text(int priority, const char *text) {
    JNIEnv *env = current_env();
    jstring tag = (*env)->NewStringUTF(env, TAG);
    jstring message = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log_class, log_println, priority, tag, message);
    (*env)->DeleteLocalRef(env, tag);
    (*env)->DeleteLocalRef(env, message);
}

static void append(char *buffer, size_t size, size_t *length, const char *format, ...) {
    if (*length >= size) {
        return;
    }
    va_list args;
    va_start(args, format);
    int written = vsnprintf(buffer + *length, size - *length, format, args);
    va_end(args);
    if (written > 0) {
        *length += (size_t) written;
    }
}

static void debug_call(const char *format, ...) {
    if (!debug_mode) {
        return;
    }
    char text[2 * TEXT_SIZE];
    va_list args;
    va_start(args, format);
    vsnprintf(text, sizeof text, format, args);
    va_end(args);
    log_text(LOG_DEBUG, text);
}

static void copy_text(char *target, const char *source) {
    snprintf(target, TEXT_SIZE, "%s", source ? source : "");
}

static void report(const char *kind, const char *detail) {
    char text[16384];
    size_t length = 0;
    pthread_mutex_lock(&state_lock);
    append(text, sizeof text, &length, "report: %s\nplayer: %s\nscene: %d\n", kind, player_name, game_scene);
    for (int i = 0; i < field_count; i++) {
        append(text, sizeof text, &length, "field: %s=%s\n", field_names[i], field_values[i]);
    }
    for (int i = event_count > MAX_EVENTS ? event_count - MAX_EVENTS : 0; i < event_count; i++) {
        append(text, sizeof text, &length, "event: %s\n", events[i % MAX_EVENTS]);
    }
    pthread_mutex_unlock(&state_lock);
    append(text, sizeof text, &length, "%s", detail ? detail : "");
    log_text(LOG_ERROR, text);
}

/* The C functions behind the setters, also handed out by get_proc_*. */

static void enable_debug_mode(int on) {
    debug_mode = on;
    debug_call("EnableDebugMode(%d)", on);
}

static void event_tracking(const char *name) {
    pthread_mutex_lock(&state_lock);
    copy_text(events[event_count % MAX_EVENTS], name);
    event_count++;
    pthread_mutex_unlock(&state_lock);
    debug_call("EventTracking(%s)", name);
}

static void set_game_player_name(const char *name) {
    pthread_mutex_lock(&state_lock);
    copy_text(player_name, name);
    pthread_mutex_unlock(&state_lock);
    debug_call("setGamePlayerName(%s)", name);
}

/* A field set again keeps its place and takes the new value. */
static void add_custom_field(const char *name, const char *value) {
    pthread_mutex_lock(&state_lock);
    int i = 0;
    while (i < field_count && strcmp(field_names[i], name ? name : "") != 0) {
        i++;
    }
    if (i < MAX_FIELDS) {
        copy_text(field_names[i], name);
        copy_text(field_values[i], value);
        if (i == field_count) {
            field_count++;
        }
    }
    pthread_mutex_unlock(&state_lock);
    debug_call("addCustomField(%s, %s)", name, value);
}

static void set_game_scene(int scene) {
    game_scene = scene;
    debug_call("setGameScene(%d)", scene);
}

static void report_custom_message(const char *message) {
    debug_call("ReportCustomMessage(%s)", message);
    report("custom message", message);
}

/* JNI entry points of com.xd.themis.Themis */

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    JNIEnv *env;
    java_vm = vm;
    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_6) != JNI_OK) {
        return JNI_ERR;
    }
    log_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "android/util/Log"));
    log_println = (*env)->GetStaticMethodID(env, log_class, "println", "(ILjava/lang/String;Ljava/lang/String;)I");
    log_stack_trace = (*env)->GetStaticMethodID(env, log_class, "getStackTraceString", "(Ljava/lang/Throwable;)Ljava/lang/String;");
    themis_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/xd/themis/Themis"));
    themis_on_java_crash = (*env)->GetStaticMethodID(env, themis_class, "onJavaCrash", "()I");
    thread_class = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "java/lang/Thread"));
    thread_get_name = (*env)->GetMethodID(env, thread_class, "getName", "()Ljava/lang/String;");
    return JNI_VERSION_1_6;
}

#define WITH_TEXT(env, jtext, ctext, body) do { \
        const char *ctext = (jtext) ? (*env)->GetStringUTFChars(env, jtext, NULL) : NULL; \
        body; \
        if (ctext) (*env)->ReleaseStringUTFChars(env, jtext, ctext); \
    } while (0)

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_EnableDebugMode(JNIEnv *env, jclass cls, jboolean on) {
    enable_debug_mode(on == JNI_TRUE);
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_EventTracking(JNIEnv *env, jclass cls, jstring name) {
    WITH_TEXT(env, name, text, event_tracking(text));
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_addCustomField(JNIEnv *env, jclass cls, jstring name, jstring value) {
    WITH_TEXT(env, name, name_text, WITH_TEXT(env, value, value_text, add_custom_field(name_text, value_text)));
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_setGamePlayerName(JNIEnv *env, jclass cls, jstring name) {
    WITH_TEXT(env, name, text, set_game_player_name(text));
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_setGameScene(JNIEnv *env, jclass cls, jint scene) {
    set_game_scene(scene);
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_ReportCustomMessage(JNIEnv *env, jclass cls, jstring message) {
    WITH_TEXT(env, message, text, report_custom_message(text));
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_handleException(JNIEnv *env, jobject self, jobject thread, jthrowable error) {
    jstring name = thread ? (*env)->CallObjectMethod(env, thread, thread_get_name) : NULL;
    jstring stack = (*env)->CallStaticObjectMethod(env, log_class, log_stack_trace, error);
    (*env)->ExceptionClear(env);
    char detail[12288];
    WITH_TEXT(env, name, name_text, WITH_TEXT(env, stack, stack_text,
            snprintf(detail, sizeof detail, "thread: %s\n%s", name_text ? name_text : "", stack_text ? stack_text : "")));
    report("java crash", detail);
    (*env)->CallStaticIntMethod(env, themis_class, themis_on_java_crash);
}

JNIEXPORT void JNICALL Java_com_xd_themis_Themis_UnityReportException(JNIEnv *env, jclass cls, jstring exception_name,
        jstring reason, jstring stack_trace, jint signum, jboolean cpp) {
    char detail[12288];
    WITH_TEXT(env, exception_name, name_text, WITH_TEXT(env, reason, reason_text, WITH_TEXT(env, stack_trace, stack_text,
            snprintf(detail, sizeof detail, "exception: %s\nreason: %s\nsignum: %d\ncpp: %s\n%s",
                     name_text ? name_text : "", reason_text ? reason_text : "", signum,
                     cpp ? "true" : "false", stack_text ? stack_text : ""))));
    report("engine exception", detail);
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1EnableDebugMode(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &enable_debug_mode;
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1EventTracking(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &event_tracking;
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1setGamePlayerName(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &set_game_player_name;
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1addCustomField(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &add_custom_field;
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1setGameScene(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &set_game_scene;
}

JNIEXPORT jlong JNICALL Java_com_xd_themis_Themis_get_1proc_1ReportCustomMessage(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) &report_custom_message;
}
