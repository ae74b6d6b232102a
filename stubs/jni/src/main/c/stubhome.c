/*
 * Stand-in for the Windows registry and the database engine's own settings, shared by the JNI
 * stand-ins: reads the plain files of the folder named by ALTEVIO_STUB_DIR (see stubhome.h).
 */
#include "stubhome.h"

#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>

const char *stub_dir(void)
{
	const char *dir = getenv("ALTEVIO_STUB_DIR");
	struct stat st;

	if (dir == NULL || stat(dir, &st) != 0 || !S_ISDIR(st.st_mode))
		return NULL;
	return dir;
}

FILE *stub_open(const char *name)
{
	const char *dir = stub_dir();
	char path[4096];

	if (dir == NULL)
		return NULL;
	snprintf(path, sizeof path, "%s/%s", dir, name);
	return fopen(path, "r");
}

int stub_read_line(FILE *in, char *buf, size_t size)
{
	size_t len;

	if (fgets(buf, (int) size, in) == NULL)
		return 0;
	len = strlen(buf);
	while (len > 0 && (buf[len - 1] == '\n' || buf[len - 1] == '\r'))
		buf[--len] = '\0';
	return 1;
}

/* The path without a leading HKEY_* hive. */
static const char *without_hive(const char *path)
{
	const char *sep;

	if (strncasecmp(path, "HKEY_", 5) == 0 && (sep = strchr(path, '\\')) != NULL)
		return sep + 1;
	return path;
}

/* True when key is empty, path itself or its tail after a '\'. */
static int is_key_suffix(const char *path, const char *key)
{
	size_t path_len = strlen(path), key_len = strlen(key);

	if (key_len == 0 || key_len > path_len)
		return key_len == 0;
	if (strcasecmp(path + path_len - key_len, key) != 0)
		return 0;
	return key_len == path_len || path[path_len - key_len - 1] == '\\';
}

char *registry_value(const char *key_path, const char *value_name)
{
	FILE *in = stub_open("registry.txt");
	char line[4096];
	char *found = NULL;
	size_t found_len = 0;
	const char *path = without_hive(key_path);

	if (in == NULL)
		return NULL;
	while (stub_read_line(in, line, sizeof line)) {
		char *name, *value;
		const char *key;

		if (line[0] == '#' || line[0] == '\0')
			continue;
		if ((name = strchr(line, '|')) == NULL || (value = strchr(name + 1, '|')) == NULL)
			continue;
		*name++ = '\0';
		*value++ = '\0';
		key = without_hive(line);
		if (strcasecmp(name, value_name) != 0 || !is_key_suffix(path, key))
			continue;
		if (found == NULL || strlen(key) > found_len) {
			free(found);
			found = strdup(value);
			found_len = strlen(key);
		}
	}
	fclose(in);
	return found;
}
