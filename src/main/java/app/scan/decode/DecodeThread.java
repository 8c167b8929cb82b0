/*
 * Hosts a Looper on its own thread for DecodeHandler and builds the decoder hints from a mode bit
 * set. The handler is created inside run, so getHandler waits on a latch until run has got that
 * far. Callers on other threads therefore block briefly after start, and would block indefinitely
 * if the thread were never started.
 */
package app.scan.decode;

import android.os.Handler;
import android.os.Looper;

import app.scan.ScanHost;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The thread the frames are decoded on. The mode says which kinds of code it looks for.
 */
public class DecodeThread extends Thread {

    /**
     * Bit flags that can be combined: ALL_MODE sets both, and a mode with neither bit leaves the
     * format list empty.
     */
    public static final int BARCODE_MODE = 0x100;
    public static final int QRCODE_MODE = 0x200;
    public static final int ALL_MODE = BARCODE_MODE | QRCODE_MODE;

    private final ScanHost host;
    private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ScanHost host, int decodeMode) {
        this.host = host;
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        if ((decodeMode & BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
        }
        if ((decodeMode & QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Handler getHandler() {
        try {
            // If the wait is interrupted it ends early, and handler may still be null.
            handlerReady.await();
        } catch (InterruptedException ignored) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(host, hints);
        // Counted down only after handler is assigned, so any thread that gets past await sees it
        // set.
        handlerReady.countDown();
        Looper.loop();
    }
}
