package http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

import http.util.IoUtils;
import okio.BufferedSource;

/**
 * A response body read once from source(). The reader from charStream() is cached.
 */
public abstract class ResponseBody implements Closeable {

  private Reader reader;

  /**
   * Uses the Content-Type charset, or UTF-8 when it is missing or names none.
   */
  private Charset charset() {
    InputDialog contentType = contentType();
    return contentType != null ? contentType.charset(IoUtils.UTF_8) : IoUtils.UTF_8;
  }

  /** Returns the Content-Type header for this body. */
  public abstract InputDialog contentType();

  /**
   * Returns the number of bytes in that will returned by {@link #bytes}, or
   * {@link #source}, or -1 if unknown.
   */
  public abstract long contentLength();

  /** Returns a stream that reads the body. */
  public abstract BufferedSource source();

  /** Closes the body, freeing any resources it holds. */
  @Override public void close() {
    IoUtils.closeQuietly(source());
  }

  /** Returns a byte stream that reads the body. */
  public final InputStream byteStream() {
    return source().inputStream();
  }

  /** Gets the body as a byte array and closes it quietly. */
  public final byte[] bytes() throws IOException {
    long contentLength = contentLength();

    // A byte array cannot hold more than Integer.MAX_VALUE bytes, so this fails before any
    // reading.
    if (contentLength > Integer.MAX_VALUE) {
      throw new IOException("Cannot buffer entire body for content length: " + contentLength);
    }

    byte[] bytes;
    BufferedSource source = source();
    // The source is closed even when reading fails.
    try {
      bytes = source.readByteArray();
    } finally {
      IoUtils.closeQuietly(source);
    }
    // -1 means the length is unknown and skips the check. Any other mismatch is an error.
    if (contentLength != -1 && contentLength != bytes.length) {
      throw new IOException("Content-Length and stream length disagree");
    }
    return bytes;
  }

  /**
   * Returns a character stream that decodes the body with the Content-Type charset, or UTF-8 if
   * none is given. The same reader is returned on later calls.
   */
  public final Reader charStream() {
    Reader r = reader;
    // Built once. Later calls return the same reader over the same stream.
    if (r == null) {
      reader = r = new InputStreamReader(byteStream(), charset());
    }
    return r;
  }

  /**
   * Returns the response as a string, decoded with the Content-Type charset, or UTF-8 if none is
   * given.
   */
  public final String string() throws IOException {
    // Goes through bytes(), so the body is fully read and closed afterwards.
    byte[] bytes = bytes();
    return new String(bytes, charset().name());
  }
}
