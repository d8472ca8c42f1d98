/*
 * Stand-in for the native library libxyOffset of com.evtalia.map.XYOffset (the real one can't be
 * had). The real library shifts a GPS position onto the map's coordinates; this one returns the
 * position unchanged: xyOffset(x, y) gives double[]{x, y}. Built by the Maven build into
 * target/native/libxyOffset.so.
 */
#include <jni.h>

JNIEXPORT jdoubleArray JNICALL Java_com_evtalia_map_XYOffset_xyOffset(JNIEnv *env, jobject self, jdouble x, jdouble y)
{
	jdouble xy[2];
	jdoubleArray result = (*env)->NewDoubleArray(env, 2);
	if (result == NULL) {
		return NULL;
	}
	xy[0] = x;
	xy[1] = y;
	(*env)->SetDoubleArrayRegion(env, result, 0, 2, xy);
	return result;
}
