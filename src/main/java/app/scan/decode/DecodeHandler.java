/*
 * Runs on the decode thread's looper. Each DECODE message carries one NV21 frame, which is turned
 * to portrait, cut down to the host's crop box and given to a ZXing MultiFormatReader. The outcome
 * goes back to the host's handler as DECODE_SUCCEEDED with the Result or as DECODE_FAILED, so the
 * main thread can ask for the next frame. QUIT stops the looper and makes later messages be
 * skipped.
 */
package app.scan.decode;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.scan.ScanHost;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Decodes one preview frame at a time, inside the host's box, and tells the host's handler.
 */
final class DecodeHandler extends Handler {

    private final ScanHost host;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared on QUIT; any DECODE handled afterwards is skipped.
     */
    private boolean running = true;

    DecodeHandler(ScanHost host, Map<DecodeHintType, Object> hints) {
        this.host = host;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {
            case CaptureActivityHandler.DECODE:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case CaptureActivityHandler.QUIT:
                running = false;
                Looper.myLooper().quit();
                break;
        }
    }

    /**
     * The camera's frame is landscape while the screen is portrait: the luminance plane is turned
     * a quarter clockwise first, so the box maps onto it by scaling alone.
     */
    private void decode(byte[] data, int width, int height) {
        // Only the first width * height bytes, the Y plane, are copied. The chroma data after it
        // is ignored, since only luminance is fed to the reader.
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Source pixel (x, y) lands at row x, column height - 1 - y of the turned image,
                // which is height pixels wide. Example: for a 640 by 480 frame, pixel (0, 0) goes
                // to index 479, the top-right corner.
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        // After the turn the frame is portrait: the old height becomes the new width.
        int frameWidth = height;
        int frameHeight = width;
        Rect box = frameBox(frameWidth, frameHeight);

        // A ReaderException means no code was found, and an IllegalArgumentException comes from a
        // crop the luminance source rejects. Both leave result null, and the frame counts as
        // failed.
        Result result = null;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, frameWidth, frameHeight,
                    box.left, box.top, box.width(), box.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ignored) {
        } catch (IllegalArgumentException ignored) {
        } finally {
            // Reset after every frame, success or failure, so state kept by decodeWithState does
            // not carry over to the next frame.
            reader.reset();
        }

        Handler hostHandler = host.getHandler();
        // With no host handler the outcome is dropped, and no further frame is requested through
        // this path.
        if (hostHandler == null) {
            return;
        }
        if (result != null) {
            Message.obtain(hostHandler, CaptureActivityHandler.DECODE_SUCCEEDED, result).sendToTarget();
        } else {
            Message.obtain(hostHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }

    /**
     * The host's box in frame pixels, kept inside the frame; the whole frame without a box.
     */
    private Rect frameBox(int frameWidth, int frameHeight) {
        // Scales each edge by frame size over screen size, using integer division. Example: a 1080
        // by 1920 screen, a 480 by 640 turned frame and crop (240, 480, 840, 1080) give box (106,
        // 160, 373, 360).
        Rect crop = host.getCropRect();
        Point screen = host.getCameraManager().getScreenSize();
        if (crop == null || screen.x == 0 || screen.y == 0) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        Rect box = new Rect(crop.left * frameWidth / screen.x, crop.top * frameHeight / screen.y,
                crop.right * frameWidth / screen.x, crop.bottom * frameHeight / screen.y);
        // intersect clips the box to the frame and returns false when they do not overlap. That
        // case, and a clipped box with no width or height, fall back to the whole frame.
        if (!box.intersect(0, 0, frameWidth, frameHeight) || box.isEmpty()) {
            return new Rect(0, 0, frameWidth, frameHeight);
        }
        return box;
    }
}
