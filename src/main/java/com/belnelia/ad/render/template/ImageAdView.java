/*
 * Shows the resource's cached bitmap in an ImageView. The scale type comes from scaleType, so
 * subclasses can change only that.
 */
package com.belnelia.ad.render.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.belnelia.net.NetClient;

/**
 * The ad image, whole, at its own proportions.
 */
public class ImageAdView extends BaseAdView {

    public ImageAdView(Context context) {
        super(context);
    }

    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.FIT_CENTER;
    }

    @Override
    protected View createView() {
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setScaleType(scaleType());
        Bitmap bitmap = NetClient.getInstance().getCachedBitmap(resource().content);
        image.setImageBitmap(bitmap);
        // A cache miss leaves the view empty and reports FAILED once the view is shown.
        notifyWhenShown(image, bitmap != null);
        return image;
    }
}
