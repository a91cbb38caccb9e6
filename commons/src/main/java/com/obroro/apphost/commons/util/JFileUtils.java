package com.obroro.apphost.commons.util;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Date;

public final class JFileUtils {

	private JFileUtils() {
	}

	/**
	 * Where the file system keeps no creation time, this is the last modification time. A read
	 * failure is thrown unchecked, so it can be called from a stream.
	 */
	public static Date getCreationDate(Path path) {
		try {
			return new Date(Files.readAttributes(path, BasicFileAttributes.class).creationTime().toMillis());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void delete(Path path) throws IOException {
		Files.delete(path);
	}
}
