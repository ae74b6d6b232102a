// Part of the control-center stand-in: where the stand-in home is. The environment variable
// ALTEVIO_STUB_DIR names it; the system property altevio.stub.dir, when set, takes its place
// (for tests that make their own home).
package com.altevio.host;

import java.io.File;

public final class StubHome {

	private StubHome() {
	}

	/** The stand-in home, or null when neither setting is given. */
	public static File dir() {
		String dir = System.getProperty("altevio.stub.dir", System.getenv("ALTEVIO_STUB_DIR"));
		return dir == null ? null : new File(dir).getAbsoluteFile();
	}
}
