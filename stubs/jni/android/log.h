/*
 * Stand-in for Android's <android/log.h>, for building the native library on a host: the log
 * call prints "priority/tag: message" to stderr instead of writing to logcat.
 */
#ifndef STUB_ANDROID_LOG_H
#define STUB_ANDROID_LOG_H

#include <stdarg.h>
#include <stdio.h>

typedef enum android_LogPriority {
    ANDROID_LOG_UNKNOWN = 0,
    ANDROID_LOG_DEFAULT,
    ANDROID_LOG_VERBOSE,
    ANDROID_LOG_DEBUG,
    ANDROID_LOG_INFO,
    ANDROID_LOG_WARN,
    ANDROID_LOG_ERROR,
    ANDROID_LOG_FATAL,
    ANDROID_LOG_SILENT
} android_LogPriority;

static inline int __android_log_print(int prio, const char *tag, const char *fmt, ...)
{
    static const char letters[] = "??VDIWEFS";
    va_list ap;
    int n = fprintf(stderr, "%c/%s: ", letters[(unsigned) prio <= ANDROID_LOG_SILENT ? prio : 0], tag);
    va_start(ap, fmt);
    n += vfprintf(stderr, fmt, ap);
    va_end(ap);
    fputc('\n', stderr);
    fflush(stderr);
    return n + 1;
}

#endif
