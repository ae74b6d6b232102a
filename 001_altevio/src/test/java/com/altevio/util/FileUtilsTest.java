package com.altevio.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Paths on Unix: "/" is the root of every file, and the common root of the first site's files
 * is its data directory.
 */
class FileUtilsTest {

	@Test
	void theFileSystemRootCountsAsADrive(@TempDir File dir) {
		File file = new File(dir, "a.mkd");
		assertTrue(FileUtils.isDrive(FileUtils.getRoot(file)));
		assertTrue(FileUtils.doesRootExists(new File(dir, "not/yet")));
	}

	@Test
	void theCommonRootIsAbsolute(@TempDir File dir) {
		File common = FileUtils.findCommonRoot(List.of(new File(dir, "x/a.mkd").getPath(), new File(dir, "y/b.mkd").getPath()));
		assertEquals(dir.getAbsoluteFile(), common);
	}
}
