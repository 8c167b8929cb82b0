/*
 * Wraps the android.hardware.Camera API. openDriver opens the default camera once, binds it to a
 * surface, picks a preview size close to the screen and continuous focus, and records the size
 * actually used. startPreview and stopPreview track a previewing flag, so repeated calls do
 * nothing. requestPreviewFrame arms a one-shot callback that forwards a single frame to a handler.
 * The methods that change camera state are synchronized on the instance, and closeDriver stops the
 * preview before releasing the camera.
 */
package app.scan.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera into a preview surface (turned to portrait) and hands single preview
 * frames to a decoder.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    /**
     * Holds the size of frames as delivered and is set at the end of openDriver; the preview
     * callback and getPreviewSize read it without taking the lock.
     */
    private Point previewSize;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Can be called again with a new surface: an open camera is reused, and only its display and
     * parameters are set again. Call it before startPreview, because previewSize is filled here.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera.
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = bestPreviewSize(parameters.getSupportedPreviewSizes());
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);
        // Rotates only what is shown on screen. Frames still arrive in the sensor's landscape
        // layout, which DecodeHandler turns itself.
        theCamera.setDisplayOrientation(90);
        // Read back from the camera rather than taken from best, so it also holds when no size was
        // chosen and the camera keeps its default.
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewSize = size == null ? null : new Point(size.width, size.height);
    }

    /**
     * The supported size whose long side is nearest the screen's long side.
     */
    private Camera.Size bestPreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
        // Ties keep the earlier size because the comparison is strict. Example: on a 1080 by 1920
        // screen the long side is 1920, so 1920 by 1080 (gap 0) beats 1280 by 720 (gap 640).
        Camera.Size best = sizes.get(0);
        for (Camera.Size s : sizes) {
            if (Math.abs(Math.max(s.width, s.height) - screenLong) < Math.abs(Math.max(best.width, best.height) - screenLong)) {
                best = s;
            }
        }
        return best;
    }

    /**
     * Does nothing when no camera is open. stopPreview runs first so a pending frame callback is
     * cleared before release.
     */
    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears any armed one-shot callback so no frame is delivered after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what, with the frame's width and height
     * as arg1 and arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        // Ignored unless previewing, so a request made after stopPreview is dropped and no frame
        // ever arrives for it.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    // Copied to a local so the null check and the message see the same value even
                    // if openDriver runs again meanwhile.
                    Point size = previewSize;
                    if (handler != null && size != null) {
                        handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
                    }
                }
            });
        }
    }

    /**
     * The preview frame size as the camera delivers it (landscape).
     */
    public Point getPreviewSize() {
        return previewSize;
    }

    /**
     * Display size in its current orientation, in the same pixels as the host's crop box that
     * DecodeHandler scales from.
     */
    public Point getScreenSize() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
