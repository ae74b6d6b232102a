// Stand-in for the control-center host's RegistryKey. It reads the stand-in registry, the file
// registry.txt in the stand-in home: one value a line, "<key path>|<value name>|<value>", lines
// starting with # and blank lines ignored. A request is answered by the line with the same value
// name (any case) whose key is the longest suffix, on a backslash boundary and in any case, of the
// requested key path (an empty key ends every path); the hive is ignored.
package com.altevio.core.os;

import com.altevio.host.StubHome;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class RegistryKey {

	private final String path;

	public RegistryKey(HKeyEnum hive, String path) {
		this.path = path;
	}

	/** The value, or null when no line matches; OSException when the registry file can't be read. */
	public String getValueString(String name) throws OSException {
		File home = StubHome.dir();
		if (home == null) {
			throw new OSException("ALTEVIO_STUB_DIR is not set", null);
		}
		File file = new File(home, "registry.txt");
		String requested = "\\" + path.toLowerCase();
		String value = null;
		int matched = -1;
		try {
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				String[] fields = line.split("\\|", 3);
				if (line.trim().isEmpty() || line.startsWith("#") || fields.length < 3 || !fields[1].equalsIgnoreCase(name)) {
					continue;
				}
				String key = fields[0].toLowerCase();
				if (key.length() > matched && (key.isEmpty() || requested.endsWith("\\" + key))) {
					matched = key.length();
					value = fields[2];
				}
			}
		} catch (IOException e) {
			throw new OSException("The registry " + file + " can't be read", e);
		}
		return value;
	}
}
