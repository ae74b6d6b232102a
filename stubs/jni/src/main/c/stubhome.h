/*
 * Stand-in home shared by the JNI stand-ins (libdxjni.so, libreplmonjni.so): the folder named by
 * the environment variable ALTEVIO_STUB_DIR, and the registry file registry.txt in it, which
 * stands in for the Windows registry.
 */
#ifndef STUBHOME_H
#define STUBHOME_H

#include <stdio.h>

/* The stand-in folder, or NULL when ALTEVIO_STUB_DIR is unset or names no directory. */
const char *stub_dir(void);

/* Opens <stand-in folder>/<name> for reading; NULL when the folder or the file is absent. */
FILE *stub_open(const char *name);

/* Reads one line without its line end into buf; 0 at end of file. */
int stub_read_line(FILE *in, char *buf, size_t size);

/*
 * The registry value (value name) under key path, or NULL (malloc'd; the caller frees it).
 * registry.txt holds one value a line, "<key path>|<value name>|<value>"; '#' lines and blank
 * lines are skipped. The line whose key is the longest suffix of the requested path on a '\'
 * boundary answers, compared case-insensitively, with the same value name; an empty key is a
 * suffix of every path; a leading HKEY_* hive is ignored.
 */
char *registry_value(const char *key_path, const char *value_name);

#endif
