/*
 * Builds a vertical white card with the cached bitmap of the resource content on top, then title
 * and subtitle when the resource has ad content. The load is reported once the card is shown, and
 * counts as success only if the bitmap was in the cache.
 */
package com.belnelia.ad.render.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelia.browser.resource.Resource;
import com.belnelia.net.NetClient;

/**
 * Image and text: the ad image with its title and description below.
 */
public class CardAdView extends BaseAdView {

    public CardAdView(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Full width with wrap-content height lets the image's adjusted bounds set the card
        // height.
        card.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        card.setBackgroundColor(Color.WHITE);
        Resource resource = resource();
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        // Only the cache is consulted; a miss leaves the image empty and is reported as a failure.
        Bitmap bitmap = NetClient.getInstance().getCachedBitmap(resource.content);
        image.setImageBitmap(bitmap);
        card.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (resource.adContent != null) {
            card.addView(text(resource.adContent.title, 18, Color.BLACK));
            card.addView(text(resource.adContent.subtitle, 14, Color.DKGRAY));
        }
        notifyWhenShown(card, bitmap != null);
        return card;
    }

    TextView text(String s, int sizeDp, int color) {
        TextView view = new TextView(context);
        view.setText(s);
        // Text sizes are in dp, while the padding set below is in raw pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        view.setTextColor(color);
        view.setPadding(16, 8, 16, 8);
        return view;
    }
}
