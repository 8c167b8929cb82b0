/*
 * Stream helpers: a buffered copy loop and a close that swallows IOException.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	public static void copy(InputStream input, OutputStream output) throws IOException {
		// Read bytes to the buffer while not end of the file
		byte[] buffer = new byte[16384];
		int count = 0;
		// read returns the number of bytes it filled, which may be fewer than 16384, or -1 at end
		// of stream, and only that many bytes are written. Neither stream is flushed or closed
		// here.
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}

	/**
	 * Accepts null, so it can run in finally blocks where opening the resource may have failed.
	 */
	public static void closeQuietly(Closeable stream) {
		// Check if resource is not null
		try {
			// Close resource
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
