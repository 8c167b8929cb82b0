/*
 * Shows one image full screen, zooming it in from the on-screen rectangle passed in the intent
 * extras (width, height, locationX, locationY, each 0 if absent) and zooming it out again on a tap
 * or back press. When the transform reports state 2, the activity finishes with no window
 * animation. The bitmap is loaded by handler message 1, 50 ms after onCreate.
 */
package com.selravan.kids.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selravan.kids.view.AvatarImageLoader;
import com.selravan.kids.view.transform.TransformImageView;

public class ChatImageMessageDetail extends Activity {
    String imagePath;
    private int locationX, locationY, imageWidth, imageHeight;
    TransformImageView imageView = null;
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1)
                loadThumbnail();
        }
    };

    private void loadThumbnail() {
        // The file is decoded against 128 x 128 bounds, so the view shows that reduced bitmap
        // rather than the full-size image.
        Bitmap bm = AvatarImageLoader.loadFileBitmap(128, 128, imagePath);
        imageView.setImageBitmap(bm);
    };

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it starts the exit transform, and the listener finishes
        // once state 2 arrives.
        imageView.transformOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imagePath = getIntent().getStringExtra("imagePath");
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        imageWidth = getIntent().getIntExtra("width", 0);
        imageHeight = getIntent().getIntExtra("height", 0);

        imageView = new TransformImageView(this);
        imageView.setOnTransformListener(new TransformImageView.OnTransformListener() {

            @Override
            public void onTransformComplete(int state) {
                // Only state 2 closes the activity; overridePendingTransition(0, 0) suppresses the
                // system exit animation so only the view's own transform is seen.
                if (state == 2) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageView.transformOut();
            }
        });
        // The original geometry must be set before transformIn so the animation starts from the
        // source rectangle.
        imageView.setOriginalInfo(imageWidth, imageHeight, locationX, locationY);
        imageView.transformIn();
        // -1 is MATCH_PARENT for both width and height.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        // The image is set 50 ms after the view is attached, not inside onCreate.
        handler.sendEmptyMessageDelayed(1, 50);
    }
}
