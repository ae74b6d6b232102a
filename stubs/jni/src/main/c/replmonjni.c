/*
 * Stand-in for the control center's native library replmonjni: the DX edition string that
 * com.altevio.dx.utilities.CommonMethods.getDxEdition() reads, taken from the stand-in registry
 * (stubhome.h) value Edition written with an empty key path, or null.
 */
#include <jni.h>
#include <stdlib.h>

#include "stubhome.h"

JNIEXPORT jstring JNICALL Java_com_altevio_dx_utilities_CommonMethods_getDxEdition(JNIEnv *env, jclass cls)
{
	char *edition = registry_value("", "Edition");
	jstring result = NULL;

	if (edition != NULL) {
		result = (*env)->NewStringUTF(env, edition);
		free(edition);
	}
	return result;
}
