/*
 * Stand-in for liblpasdk, the maker's native licence library behind HHOprate.checkEid, which
 * can't be had here. It grants no licence: every EID is refused (non-zero), as for a card the
 * SDK may not serve.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_com_gartavik_lpasdk_HHOprate_checkEid(JNIEnv *env, jclass cls, jstring eid)
{
    (void) env;
    (void) cls;
    (void) eid;
    return 1;
}
