/*
 * Decides at random whether an ad is shown, and builds the ad's view by wrapping the parent view
 * and passing it to the stored builder.
 */
package com.belnelia.ad.model;

import android.view.View;

import com.belnelia.ad.core.view.AdViewHolder;
import com.belnelia.ad.core.view.ViewWrapper;

import java.util.List;

public class ShowRule {
    int probability;
    float rate;
    AdViewHolder.AdViewBuilder viewFactory;
    List<String> urls;

    public AdViewHolder createView(View parent) {
        return viewFactory.withView(new ViewWrapper(parent)).build();
    }

    // probability is given per mille
    public boolean shouldShow() {
        // Example: probability 250 passes about a quarter of calls; 1000 or more always passes.
        return Math.random() * 1000 <= probability;
    }

    public float getRate() {
        return rate;
    }

    public List<String> getUrls() {
        return urls;
    }
}
