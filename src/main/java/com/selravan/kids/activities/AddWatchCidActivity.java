/*
 * Runs a camera QR scan for a watch ID of exactly 16 word characters and passes an accepted ID to
 * the watch-info form. onResume and onPause drive resumeScanning and pauseScanning, which open and
 * release the camera, the capture handler and the scan-line animation; the started flag makes
 * repeated calls do nothing. The camera opens at once if the preview surface already exists, or
 * later from surfaceCreated. The decoder delivers text to handleDecode through ScanHost and reads
 * the camera manager, handler and crop rectangle kept here. A manual-entry dialog pauses scanning
 * while it is open.
 */
package com.selravan.kids.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import app.util.DisplayUtils;
import app.util.ToastUtil;
import app.scan.ScanHost;
import app.scan.camera.CameraManager;
import app.scan.decode.CaptureActivityHandler;
import app.scan.decode.InactivityTimer;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.cache.AppConfigCache;
import com.selravan.kids.home.TerminalStateManager;
import com.selravan.kids.mvp.BasePresenter;
import com.selravan.kids.view.dialog.ActionListener;
import com.selravan.kids.view.dialog.CidInputDialog;
import com.selravan.kids.view.dialog.PromptDialog;
import com.selravan.kids.view.dialog.QrCodeDescDialog;
import com.selravan.kids.view.dialog.ResultCallback;
import com.selravan.kids.xsl.R;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_add_watch_cid)
public class AddWatchCidActivity extends BaseActivity implements SurfaceHolder.Callback, ScanHost {

    @ViewById(R.id.capture_preview)
    SurfaceView previewSurface;

    @ViewById(R.id.capture_crop_view)
    View cropView;

    @ViewById(R.id.capture_scan_line)
    ImageView scanLine;

    @ViewById(R.id.add_by_cid_btn)
    Button cidButton;

    private CaptureActivityHandler captureHandler;
    private InactivityTimer inactivityTimer;
    /**
     * True between surfaceCreated and surfaceDestroyed; resumeScanning uses it to choose between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private CameraManager cameraManager;
    /**
     * Set by resumeScanning and cleared by pauseScanning, so each runs once per cycle and
     * pauseScanning only touches objects that resumeScanning created.
     */
    boolean started;
    private ObjectAnimator scanLineAnimator;
    private int scanLineDistance;
    /**
     * Stays null until the camera first opens, so getCropRect returns null before then.
     */
    private Rect cropRect;
    BasePresenter presenter = new BasePresenter();

    @AfterViews
    void initViews() {
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.scan_qrcode));

        TextView terminalName = (TextView) findViewById(R.id.title_bar_terminal_name_tv);
        findViewById(R.id.title_bar_terminal_icon_iv).setVisibility(View.GONE);
        terminalName.setVisibility(View.VISIBLE);
        terminalName.setText(getString(R.string.scan_qrcode));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        inactivityTimer = new InactivityTimer(this);
        scanLineDistance = DensityUtil.dpToPx(this, 25);

        cidButton.setText(getString(R.string.scan_input_cid));
    }

    /**
     * Builds a 200 dp square centred on the cached screen width, with its top at the crop view's
     * window position minus the status bar height. At density 3 on a 1080 px screen: width 600,
     * left (1080 - 600) / 2 = 240, so the square spans x 240 to 840.
     */
    private void calculateFramingRect() {
        int width = DensityUtil.dpToPx(this, 200);
        int left;
        int top;
        int[] position = new int[2];
        cropView.getLocationInWindow(position);
        top = position[1] - DisplayUtils.getStatusBarHeight(this);
        left = (new AppConfigCache().getScreenWidth() - width) / 2;
        cropRect = new Rect(left, top, left + width, top + width);
    }

    /**
     * A null holder throws. The method returns early if this CameraManager is already open, so a
     * later surfaceCreated does no extra work. Open failures of either kind show the camera error
     * dialog instead of propagating.
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            // resumeScanning clears the handler, so each restart builds a new one around the new
            // CameraManager.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager,
                        768);
            }
            calculateFramingRect();
        } catch (IOException ioe) {
            showCameraError();
        } catch (RuntimeException e) {
            showCameraError();
        }
    }

    private void showCameraError() {
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        new PromptDialog(this, getString(R.string.cid_open_camera_error_title), getString(R.string.cid_open_camera_error_content_1) +
                getString(R.string.app_name) + getString(R.string.cid_open_camera_error_content_2), new ActionListener() {

            @Override
            public void onPrimary() {

            }

            @Override
            public void onSecondary() {

            }
        }).show();
    }

    @Click({R.id.title_bar_left_iv, R.id.lookup_tv})
    public void onBackClick() {
        MobclickAgent.onEvent(this, "addWatchCid_title_bar_left");
        finish();
    }

    /**
     * The timer is told of activity even for rejected codes. matches tests the whole text, so
     * exactly 16 letters, digits or underscores pass, e.g. "AB12CD34EF56GH78"; 15 characters or a
     * hyphen show the format toast and return without pausing.
     */
    @Override
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        String IMEI = result.getText();

        if (!IMEI.matches("\\w{16}")) {
            ToastUtil.show(this, R.string.cid_format_error);
            return;
        }

        pauseScanning();
        jumpToFillWatchInfo(IMEI);
    }

    /**
     * Stores the ID in the shared TerminalStateManager, sends it as the "imei" extra, then
     * finishes so going back skips the scanner.
     */
    private void jumpToFillWatchInfo(String IMEI) {
        TerminalStateManager.getInstance().setImei(IMEI);
        Intent intent = new Intent(getApplicationContext(), FillWatchInfoActivity_.class);
        intent.putExtra("imei", IMEI);
        startActivity(intent);
        finish();
    }

    @Click(R.id.where_qrcode_is_view)
    void onWhereQrcodeClick() {
        MobclickAgent.onEvent(this, "addWatchCid_where_qrcode_is");
        new QrCodeDescDialog(this).show();
    }

    /**
     * Scanning pauses while the dialog is open. Cancel restarts it, and a result goes to
     * jumpToFillWatchInfo without passing through handleDecode's format check.
     */
    @Click(R.id.add_by_cid_btn)
    void onAddByCidClick() {
        MobclickAgent.onEvent(this, "addWatchCid_add_by_cid");
        pauseScanning();
        new CidInputDialog(this, false, new ResultCallback() {
            @Override
            public void onCancel() {
                resumeScanning();
            }

            @Override
            public void onResult(String IMEI) {
                jumpToFillWatchInfo(IMEI);
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        presenter.onStop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseScanning();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeScanning();
    }

    /**
     * Quits the handler and closes the timer and the camera. The surface callback is removed only
     * when no surface exists, the case where resumeScanning added it; with a live surface it stays
     * so that surfaceDestroyed can still clear hasSurface. The animator is non-null here because
     * started is only true after resumeScanning built it.
     */
    public void pauseScanning() {
        if (started) {
            started = false;
        } else {
            return;
        }
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        inactivityTimer.close();
        cameraManager.closeDriver();
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = previewSurface.getHolder();
            surfaceHolder.removeCallback(this);
        }
        scanLineAnimator.cancel();
    }

    /**
     * Builds a new CameraManager after pauseScanning closed the previous one. The scan line moves
     * from one step to seven steps and back every 4000 ms, repeating; at 50 px per step that is 50
     * to 350 to 50 px.
     */
    public void resumeScanning() {
        if (started) return;
        started = true;

        cameraManager = new CameraManager(getApplication());
        captureHandler = null;
        if (hasSurface) {
            initCamera(previewSurface.getHolder());
        } else {
            SurfaceHolder surfaceHolder = previewSurface.getHolder();
            surfaceHolder.addCallback(this);
        }

        scanLineAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", scanLineDistance, scanLineDistance * 7, scanLineDistance);
        scanLineAnimator.setDuration(4000);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Null while paused or before initCamera has built a handler.
     */
    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }
}
