/*
 * Stand-in for libepub, which com.qq.reader.common.drm.teb.TeaTool loads by name for the EPUB DRM key. The key is
 * hidden in the real library and stays hidden: getTeaKey gives no key (null), so no protected book can be decrypted.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_qq_reader_common_drm_teb_TeaTool_getTeaKey(JNIEnv *env, jclass type) {
    return NULL;
}
