/*
 * Crops an image given by the launching intent's data URI and returns the result to the caller.
 * initViews configures a 160 by 160 PNG crop and loads the source behind a loading indicator. Done
 * starts the crop, which also saves to a cache file; the crop callback returns the bitmap under
 * "data" with RESULT_OK. Cancel returns RESULT_CANCELED.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.util.ToastUtil;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_crop_image)
public class CropImageActivity extends BaseActivity {

    @ViewById(R.id.cropImageView)
    CropImageView cropImageView;

    /**
     * The cropped bitmap itself travels in the result intent rather than the saved file's URI.
     */
    private final CropCallback cropCallback = new CropCallback() {
        @Override
        public void onSuccess(final Bitmap cropped) {
            Intent data = new Intent();
            data.putExtra("data", cropped);
            setResult(RESULT_OK, data);
            finish();
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Only a save failure is reported; on success the result is left to cropCallback.
     */
    private final SaveCallback saveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
        }

        @Override
        public void onError() {
            ToastUtil.showLong(CropImageActivity.this, "剪切图片失败");
        }
    };

    private void configureCropView() {
        cropImageView.setOutputWidth(160);
        cropImageView.setOutputHeight(160);
        // The starting crop frame is half the image size; the user can resize it before cropping.
        cropImageView.setInitialFrameScale(0.5f);
        cropImageView.setCompressFormat(Bitmap.CompressFormat.PNG);
    }

    @AfterViews
    void initViews() {
        Intent intent = getIntent();
        Uri sourceUri = intent.getData();
        configureCropView();
        showLoading();
        // The loading indicator is hidden in both callbacks, so it never stays on after the load
        // ends.
        cropImageView.startLoad(sourceUri, new LoadCallback() {
            @Override
            public void onSuccess() {
                hideLoading();
            }

            @Override
            public void onError() {
                hideLoading();
                ToastUtil.showLong(CropImageActivity.this, "剪切图片加载失败");
            }
        });
    }

    @Click(R.id.buttonDone)
    void onDoneClick() {
        MobclickAgent.onEvent(this, "CropImageAct_done");
        // Each run writes to the same cache path, replacing the previous crop.
        cropImageView.startCrop(getOutputUri(), cropCallback, saveCallback);
    }

    public Uri getOutputUri() {
        return Uri.fromFile(new File(getCacheDir(), "cropped"));
    }

    @Click(R.id.buttoncancel)
    void onCancelClick() {
        MobclickAgent.onEvent(this, "CropImageAct_cancel");
        // An empty intent is passed so the caller always receives a non-null data intent on
        // cancel.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }
}
