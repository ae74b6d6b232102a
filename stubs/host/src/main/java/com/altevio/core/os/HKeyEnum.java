// Stand-in for the control-center host's HKeyEnum: the registry hives. The stand-in registry has
// no hives, so every hive reads the same file.
package com.altevio.core.os;

public enum HKeyEnum {
	HKEY_USER,
	HKEY_CONFIG
}
