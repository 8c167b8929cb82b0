/*
 * Drives the scan loop on the main looper. The constructor starts a DecodeThread, starts the
 * preview and asks for the first frame, which goes straight to the decode thread's handler. The
 * decoder answers with DECODE_SUCCEEDED or DECODE_FAILED, and each answer leads to one new
 * request, so only one frame is in flight at a time. quit sets done, which ends the loop and makes
 * messages already queued be ignored.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.scan.ScanHost;
import app.scan.camera.CameraManager;

import com.google.zxing.Result;

/**
 * Runs the scan on the main thread: asks the camera for a frame, has the decode thread read it,
 * gives a code to the host and then asks for the next frame, until quit().
 */
public class CaptureActivityHandler extends Handler {

    /**
     * Message codes shared with DecodeHandler: DECODE and QUIT go to the decode thread, and the
     * other two come back here.
     */
    static final int DECODE = 1;
    static final int DECODE_SUCCEEDED = 2;
    static final int DECODE_FAILED = 3;
    static final int QUIT = 4;

    private final ScanHost host;
    private final CameraManager cameraManager;
    private final DecodeThread decodeThread;
    /**
     * Once set, handleMessage ignores everything, including results that were posted before quit.
     */
    private boolean done;

    public CaptureActivityHandler(ScanHost host, CameraManager cameraManager, int decodeMode) {
        super(Looper.getMainLooper());
        this.host = host;
        this.cameraManager = cameraManager;
        decodeThread = new DecodeThread(host, decodeMode);
        decodeThread.start();
        cameraManager.startPreview();
        // getHandler inside requestFrame blocks until the decode thread has built its handler.
        requestFrame();
    }

    private void requestFrame() {
        cameraManager.requestPreviewFrame(decodeThread.getHandler(), DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (done) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                host.handleDecode((Result) message.obj, null);
                // A code the host turns down leaves the scan running; one it takes has quit it.
                if (!done) {
                    requestFrame();
                }
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
        }
    }

    /**
     * Stops frames first so no new DECODE is sent, then asks the decode looper to quit and waits
     * at most half a second for it. The removeMessages calls drop results the decoder posted
     * before it stopped.
     */
    public void quit() {
        done = true;
        cameraManager.stopPreview();
        Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException ignored) {
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
