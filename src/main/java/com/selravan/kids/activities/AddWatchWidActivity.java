/*
 * Runs the same camera QR scan as the CID screen, but accepts a 15-digit watch ID and opens the
 * watch-info form without finishing itself. onResume and onPause call resumeScanning and
 * pauseScanning, and the started flag keeps the two strictly alternating. The camera opens
 * immediately if a surface exists, otherwise from surfaceCreated. The decoder reaches this
 * activity through ScanHost to read the camera, handler and crop area and to report decoded text.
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
public class AddWatchWidActivity extends BaseActivity implements SurfaceHolder.Callback, ScanHost {

    @ViewById(R.id.capture_preview)
    SurfaceView previewSurface;

    @ViewById(R.id.capture_crop_view)
    View cropView;

    @ViewById(R.id.capture_scan_line)
    ImageView scanLine;

    @ViewById(R.id.add_by_cid_btn)
    Button widButton;

    private CaptureActivityHandler captureHandler;
    private InactivityTimer inactivityTimer;
    /**
     * Set while the preview surface exists; decides whether resumeScanning opens the camera
     * directly or waits for surfaceCreated.
     */
    private boolean hasSurface;
    private CameraManager cameraManager;
    /**
     * Guards pauseScanning and resumeScanning so each does its work once per cycle.
     */
    boolean started;
    private ObjectAnimator scanLineAnimator;
    private int scanLineDistance;
    private Rect cropRect;
    BasePresenter presenter = new BasePresenter();

    @AfterViews
    void initViews() {
        ((TextView) findViewById(R.id.title_bar_title_tv)).setText(getString(R.string.scan_qrcode));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        inactivityTimer = new InactivityTimer(this);
        scanLineDistance = DensityUtil.dpToPx(this, 25);

        // The button label comes from a literal here rather than from a string resource.
        widButton.setText("输入WID添加");
    }

    /**
     * A 200 dp square centred horizontally, with its top taken from the crop view's window
     * position less the status bar. At density 2 on a 720 px screen: width 400, left 160, spanning
     * x 160 to 560.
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
     * Skips reopening an already-open camera. Any IOException or RuntimeException during setup
     * shows the camera error dialog.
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
        // The dialog text is literal here, with the app name inserted; both actions do nothing, so
        // the user stays on the scanner.
        new PromptDialog(this, "相机打开出错", "请到系统设置-权限管理界面，允许'" +
                getString(R.string.app_name) + "'调用摄像头", new ActionListener() {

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
        MobclickAgent.onEvent(this, "addWatchWid_title_bar_left");
        finish();
    }

    /**
     * The whole text must be exactly 15 digits: "123456789012345" passes, while 14 digits or any
     * letter shows the format toast and returns with scanning left on.
     */
    @Override
    public void handleDecode(Result result, Bundle bundle) {
        inactivityTimer.onActivity();
        String IMEI = result.getText();

        if (!IMEI.matches("\\d{15}")) {
            ToastUtil.show(this, R.string.wid_format_error);
            return;
        }

        pauseScanning();
        jumpToFillWatchInfo(IMEI);
    }

    /**
     * Starts the form with the "imei" extra but does not finish or touch TerminalStateManager.
     * This screen stays paused underneath, and returning to it resumes scanning through onResume.
     */
    private void jumpToFillWatchInfo(String IMEI) {
        Intent intent = new Intent(getApplicationContext(), FillWatchInfoActivity_.class);
        intent.putExtra("imei", IMEI);
        startActivity(intent);
    }

    @Click(R.id.where_qrcode_is_view)
    void onWhereQrcodeClick() {
        MobclickAgent.onEvent(this, "addWatchWid_where_qrcode_is");
        new QrCodeDescDialog(this).show();
    }

    /**
     * Scanning pauses while the dialog is open. Cancel resumes it, and the result bypasses the
     * 15-digit check.
     */
    @Click(R.id.add_by_cid_btn)
    void onAddByWidClick() {
        MobclickAgent.onEvent(this, "addWatchWid_add_by_wid");
        pauseScanning();
        new CidInputDialog(this, true, new ResultCallback() {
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
     * Tears down in order: handler, inactivity timer, camera. The callback is removed only when it
     * is still waiting for a surface. The animator exists because started implies resumeScanning
     * ran.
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
     * A fresh CameraManager and a null handler make initCamera build a new handler. The scan line
     * loops over 4000 ms from one step to seven steps and back.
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

    /**
     * Only the first creation after a destroy opens the camera.
     */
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

    @Override
    public Handler getHandler() {
        return captureHandler;
    }

    @Override
    public Rect getCropRect() {
        return cropRect;
    }
}
