package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for simplecropview's CropImageView (the library is not served by any registry): only the
 * members that the app calls. It shows the picture with a square frame in its middle, the frame's
 * side being the initial frame scale times the picture's shorter side, and crops that square for
 * real: scaled to the output size, handed to the CropCallback, then written to the save Uri in the
 * compress format. Loading and cropping run off the main thread; the callbacks come on it.
 */
public class CropImageView extends ImageView {

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int outputWidth;
    private int outputHeight;
    private float initialFrameScale = 1f;
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    private Bitmap source;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
        framePaint.setColor(0xFFFFFFFF);
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
    }

    public void setCompressFormat(Bitmap.CompressFormat compressFormat) {
        this.compressFormat = compressFormat;
    }

    public void startLoad(final Uri sourceUri, final LoadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(sourceUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception ignored) {
                }
                final Bitmap loaded = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded == null) {
                            callback.onError();
                        } else {
                            source = loaded;
                            setImageBitmap(loaded);
                            callback.onSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The frame in picture pixels: a centred square.
     */
    private RectF frame() {
        float side = Math.min(source.getWidth(), source.getHeight()) * initialFrameScale;
        float left = (source.getWidth() - side) / 2f;
        float top = (source.getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap picture = source;
        if (picture == null) {
            cropCallback.onError();
            return;
        }
        final RectF frame = frame();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = Bitmap.createBitmap(picture, Math.round(frame.left), Math.round(frame.top),
                        Math.round(frame.width()), Math.round(frame.height()));
                if (outputWidth > 0 && outputHeight > 0) {
                    cropped = Bitmap.createScaledBitmap(cropped, outputWidth, outputHeight, true);
                }
                final Bitmap result = cropped;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        cropCallback.onSuccess(result);
                    }
                });
                boolean saved = false;
                if (saveUri != null) {
                    try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                        saved = result.compress(compressFormat, 100, out);
                    } catch (Exception ignored) {
                    }
                }
                final boolean ok = saved;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the frame's outline is drawn, and no touch is handled, so the frame stays where
        // frame() puts it. The library's view lets the user drag and resize the frame.
        if (source != null) {
            RectF onScreen = frame();
            getImageMatrix().mapRect(onScreen);
            onScreen.offset(getPaddingLeft(), getPaddingTop());
            canvas.drawRect(onScreen, framePaint);
        }
    }
}
