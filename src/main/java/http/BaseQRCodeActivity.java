package http;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import http.util.IoUtils;
import okio.BufferedSink;
import okio.ByteString;
import okio.Okio;
import okio.Source;

/**
 * A request body: content type, optional length and a writer. contentLength() returning -1 means
 * the length is unknown.
 */
public abstract class BaseQRCodeActivity {

  /** Returns the Content-Type header for this body. */
  public abstract InputDialog contentType();

  /**
   * Returns the number of bytes that will be written to {@code sink} in a call to {@link #writeTo},
   * or -1 if that count is unknown.
   */
  public long contentLength() throws IOException {
    return -1;
  }

  /** Writes the content of this request to {@code sink}. */
  public abstract void writeTo(BufferedSink sink) throws IOException;

  /**
   * Returns a new request body that transmits {@code content}. If {@code contentType} is non-null
   * and lacks a charset, this will use UTF-8.
   */
  public static BaseQRCodeActivity create(InputDialog contentType, String content) {
    // With a null contentType, UTF-8 is used and the type stays null.
    Charset charset = IoUtils.UTF_8;
    if (contentType != null) {
      charset = contentType.charset();
      // Appends "; charset=utf-8" so the declared type matches the bytes actually encoded.
      if (charset == null) {
        charset = IoUtils.UTF_8;
        contentType = InputDialog.parse(contentType + "; charset=utf-8");
      }
    }
    // Throws NullPointerException when content is null.
    byte[] bytes = content.getBytes(charset);
    return create(contentType, bytes);
  }

  /** Returns a new request body that transmits {@code content}. */
  public static BaseQRCodeActivity create(final InputDialog contentType, final ByteString content) {
    return new BaseQRCodeActivity() {
      @Override public InputDialog contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return content.size();
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content);
      }
    };
  }

  /** Returns a new request body that transmits {@code content}. */
  public static BaseQRCodeActivity create(InputDialog contentType, byte[] content) {
    // Sends the whole array, from offset 0 for content.length bytes.
    return create(contentType, content, 0, content.length);
  }

  /** Returns a new request body that transmits {@code content}. */
  public static BaseQRCodeActivity create(final InputDialog contentType, final byte[] content,
      final int offset, final int byteCount) {
    if (content == null) throw new NullPointerException("content == null");
    ((IoUtils) null).checkOffsetAndCount(content.length, offset, byteCount);
    // The array is held by reference, so changes made before writeTo appear in the output. Only
    // the offset..offset+byteCount slice is written.
    return new BaseQRCodeActivity() {
      @Override public InputDialog contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return byteCount;
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        sink.write(content, offset, byteCount);
      }
    };
  }

  /** Returns a new request body that transmits the content of {@code file}. */
  public static BaseQRCodeActivity create(final InputDialog contentType, final File file) {
    // The length is read on each call, so it reflects the file at that moment. File.length() gives
    // 0 for a missing file.
    if (file == null) throw new NullPointerException("content == null");

    return new BaseQRCodeActivity() {
      @Override public InputDialog contentType() {
        return contentType;
      }

      @Override public long contentLength() {
        return file.length();
      }

      @Override public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        // Each write opens a fresh source and always closes it, so the body can be written more
        // than once.
        try {
          source = Okio.source(file);
          sink.writeAll(source);
        } finally {
          IoUtils.closeQuietly(source);
        }
      }
    };
  }
}
