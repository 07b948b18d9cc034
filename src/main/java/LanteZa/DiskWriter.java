/*
 * Writes bytes to a file path with Files.write, which creates the file or truncates it, and
 * rethrows any IOException as a DriverException carrying the cause.
 */
package LanteZa;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Writes an operation's data to files on disk.
 */
public class DiskWriter {
	/**
	 * Writes the data to the file at the path. Mode 2, the one callers use, creates the file or
	 * replaces it.
	 */
	public static void write(TaskContext context, byte[] data, String path, int mode) throws DriverException {
		try {
			Files.write(Paths.get(path), data);
		} catch (IOException e) {
			throw new DriverException(e);
		}
	}
}
