/*
 * Links the scanning classes to the screen. The decode thread reads the camera manager and crop
 * box through it and posts outcomes to its handler, and CaptureActivityHandler then calls
 * handleDecode.
 */
package app.scan;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;

import app.scan.camera.CameraManager;

import com.google.zxing.Result;

/**
 * The screen a scan runs for: it owns the camera, the handler that hears the decoder, and the
 * on-screen box the code must lie in; it gets each decoded code.
 */
public interface ScanHost {

    CameraManager getCameraManager();

    Handler getHandler();

    /**
     * The box, in screen pixels, or null for the whole frame.
     */
    Rect getCropRect();

    /**
     * CaptureActivityHandler always passes a null bundle here.
     */
    void handleDecode(Result result, Bundle bundle);
}
