/*
 * Stand-in for libcomment_jni, which the xs8 program loads at start (Xs8_Application.onCreate,
 * System.loadLibrary("comment_jni")). The program's Java code declares no native method of it, so
 * this library holds no symbol: it only lets the load succeed on this machine.
 */
typedef int comment_jni_empty_unit;
