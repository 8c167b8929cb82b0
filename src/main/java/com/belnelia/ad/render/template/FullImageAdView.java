/*
 * Image ad variant that scales the image to fill both dimensions, ignoring its aspect ratio.
 */
package com.belnelia.ad.render.template;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ad image stretched over the whole banner.
 */
public class FullImageAdView extends ImageAdView {

    public FullImageAdView(Context context) {
        super(context);
    }

    @Override
    protected ImageView.ScaleType scaleType() {
        return ImageView.ScaleType.FIT_XY;
    }
}
