/*
 * Stand-in for the database engine's native library dxjni, which holds the natives of
 * com.altevio.repl.deploy.Support. It answers from the stand-in folder named by ALTEVIO_STUB_DIR
 * (stubhome.h):
 *   hasValidLicense          always refuses (non-zero): the licence check stays in force;
 *   getDSNList               the lines of dsn.txt joined with ';' ("" without the file), null
 *                            when the folder is absent (database services down);
 *   getDBNamesList           <NAME> of each databases/<NAME>.mv.db;
 *   getProjectList           the lines of projects.txt, null without the file;
 *   getRegistryKeyValue      registry.txt (stubhome.h);
 *   RenameFileFromTo         renames the file;
 *   checkFileForReplication,
 *   checkFileForControlTable decide from the file itself and its name. A data file of the engine
 *                            stand-in is a text file whose first line is DATA_SIGNATURE; its other
 *                            lines are words: "system-data" (it holds the replication system
 *                            data), "dx-table" (already a DX user table), "control=bre" or
 *                            "control=dre", "status=<n>" (the engine's status when opening it).
 *     checkFileForReplication: cannot be opened 12; no signature -2; status=<n> gives n;
 *                              no system-data -1; else 51 (can replicate).
 *     checkFileForControlTable: cannot be opened 12; no signature -2; a name starting with PDC
 *                              (any case) -9 with control=bre, else -10; dx-table -8; else 0.
 */
#include <jni.h>
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#include "stubhome.h"

#define DATA_SIGNATURE "ALTEVIO-DATA"
#define STATUS_CANNOT_OPEN 12
#define CAN_REPLICATE 51
#define MISSING_SYSTEM_DATA -1
#define NOT_DATA_FILE -2
#define DX_USER_TABLE -8
#define DX_BRE_CONTROL_TABLE -9
#define DX_DRE_CONTROL_TABLE -10

struct data_file {
	int opened;
	int signature;
	int system_data;
	int dx_table;
	int bre_control;
	int status;
};

static void read_data_file(const char *path, struct data_file *df)
{
	FILE *in = fopen(path, "r");
	char line[1024];

	memset(df, 0, sizeof *df);
	if (in == NULL)
		return;
	if (!stub_read_line(in, line, sizeof line)) {
		df->opened = !ferror(in);
		fclose(in);
		return;
	}
	df->opened = 1;
	df->signature = strcmp(line, DATA_SIGNATURE) == 0;
	while (df->signature && stub_read_line(in, line, sizeof line)) {
		if (strcasecmp(line, "system-data") == 0)
			df->system_data = 1;
		else if (strcasecmp(line, "dx-table") == 0)
			df->dx_table = 1;
		else if (strcasecmp(line, "control=bre") == 0)
			df->bre_control = 1;
		else if (strncasecmp(line, "status=", 7) == 0)
			df->status = atoi(line + 7);
	}
	fclose(in);
}

static const char *base_name(const char *path)
{
	const char *slash = strrchr(path, '/');

	return slash == NULL ? path : slash + 1;
}

/* Reads the file; 0 for a data file, else the code both checks give. */
static int read_checked(const char *path, struct data_file *df)
{
	read_data_file(path, df);
	if (!df->opened)
		return STATUS_CANNOT_OPEN;
	return df->signature ? 0 : NOT_DATA_FILE;
}

static int check_replication(const char *path)
{
	struct data_file df;
	int code = read_checked(path, &df);

	if (code != 0)
		return code;
	if (df.status != 0)
		return df.status;
	return df.system_data ? CAN_REPLICATE : MISSING_SYSTEM_DATA;
}

static int check_control_table(const char *path)
{
	struct data_file df;
	int code = read_checked(path, &df);

	if (code != 0)
		return code;
	if (strncasecmp(base_name(path), "PDC", 3) == 0)
		return df.bre_control ? DX_BRE_CONTROL_TABLE : DX_DRE_CONTROL_TABLE;
	return df.dx_table ? DX_USER_TABLE : 0;
}

/* A growing list of names, handed to Java as a String[]. */
struct names {
	char **items;
	int count;
};

static void names_add(struct names *list, const char *name, size_t len)
{
	list->items = realloc(list->items, (list->count + 1) * sizeof *list->items);
	list->items[list->count++] = strndup(name, len);
}

static jobjectArray names_to_java(JNIEnv *env, struct names *list)
{
	jclass string_class = (*env)->FindClass(env, "java/lang/String");
	jobjectArray array = (*env)->NewObjectArray(env, list->count, string_class, NULL);
	int i;

	for (i = 0; i < list->count; i++) {
		jstring name = (*env)->NewStringUTF(env, list->items[i]);
		(*env)->SetObjectArrayElement(env, array, i, name);
		(*env)->DeleteLocalRef(env, name);
		free(list->items[i]);
	}
	free(list->items);
	return array;
}

/* The non-blank lines of a stand-in file; 0 when the file is absent. */
static int read_names(const char *file_name, struct names *list)
{
	FILE *in = stub_open(file_name);
	char line[1024];

	list->items = NULL;
	list->count = 0;
	if (in == NULL)
		return 0;
	while (stub_read_line(in, line, sizeof line))
		if (line[0] != '\0')
			names_add(list, line, strlen(line));
	fclose(in);
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_altevio_repl_deploy_Support_RenameFileFromTo(JNIEnv *env, jclass cls, jstring old_name, jstring new_name)
{
	const char *from = (*env)->GetStringUTFChars(env, old_name, NULL);
	const char *to = (*env)->GetStringUTFChars(env, new_name, NULL);
	int renamed = rename(from, to) == 0;

	(*env)->ReleaseStringUTFChars(env, old_name, from);
	(*env)->ReleaseStringUTFChars(env, new_name, to);
	return renamed ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_altevio_repl_deploy_Support_checkFileForReplication(JNIEnv *env, jclass cls, jstring file_path)
{
	const char *path = (*env)->GetStringUTFChars(env, file_path, NULL);
	int result = check_replication(path);

	(*env)->ReleaseStringUTFChars(env, file_path, path);
	return result;
}

JNIEXPORT jint JNICALL Java_com_altevio_repl_deploy_Support_checkFileForControlTable(JNIEnv *env, jclass cls, jstring file_path)
{
	const char *path = (*env)->GetStringUTFChars(env, file_path, NULL);
	int result = check_control_table(path);

	(*env)->ReleaseStringUTFChars(env, file_path, path);
	return result;
}

JNIEXPORT jint JNICALL Java_com_altevio_repl_deploy_Support_hasValidLicense(JNIEnv *env, jclass cls, jint product_type)
{
	return 1;
}

JNIEXPORT jstring JNICALL Java_com_altevio_repl_deploy_Support_getDSNList(JNIEnv *env, jclass cls)
{
	struct names list;
	size_t size = 1;
	char *joined;
	jstring result;
	int i;

	if (stub_dir() == NULL)
		return NULL;
	read_names("dsn.txt", &list);
	for (i = 0; i < list.count; i++)
		size += strlen(list.items[i]) + 1;
	joined = calloc(size, 1);
	for (i = 0; i < list.count; i++) {
		if (i > 0)
			strcat(joined, ";");
		strcat(joined, list.items[i]);
		free(list.items[i]);
	}
	free(list.items);
	result = (*env)->NewStringUTF(env, joined);
	free(joined);
	return result;
}

JNIEXPORT jobjectArray JNICALL Java_com_altevio_repl_deploy_Support_getProjectList(JNIEnv *env, jclass cls)
{
	struct names list;

	if (!read_names("projects.txt", &list))
		return NULL;
	return names_to_java(env, &list);
}

JNIEXPORT jobjectArray JNICALL Java_com_altevio_repl_deploy_Support_getDBNamesList(JNIEnv *env, jclass cls)
{
	const char *dir = stub_dir();
	const char *suffix = ".mv.db";
	struct names list = { NULL, 0 };
	char path[4096];
	DIR *databases;
	struct dirent *entry;

	if (dir == NULL)
		return NULL;
	snprintf(path, sizeof path, "%s/databases", dir);
	if ((databases = opendir(path)) != NULL) {
		while ((entry = readdir(databases)) != NULL) {
			size_t len = strlen(entry->d_name);
			if (len > strlen(suffix) && strcmp(entry->d_name + len - strlen(suffix), suffix) == 0)
				names_add(&list, entry->d_name, len - strlen(suffix));
		}
		closedir(databases);
	}
	return names_to_java(env, &list);
}

JNIEXPORT jstring JNICALL Java_com_altevio_repl_deploy_Support_getRegistryKeyValue(JNIEnv *env, jclass cls, jstring key_name, jstring reg_key)
{
	const char *key = (*env)->GetStringUTFChars(env, key_name, NULL);
	const char *name = (*env)->GetStringUTFChars(env, reg_key, NULL);
	char *value = registry_value(key, name);
	jstring result = NULL;

	(*env)->ReleaseStringUTFChars(env, key_name, key);
	(*env)->ReleaseStringUTFChars(env, reg_key, name);
	if (value != NULL) {
		result = (*env)->NewStringUTF(env, value);
		free(value);
	}
	return result;
}
