/*
 * Web ad whose page is generated from the resource's title, subtitle and link rather than taken
 * from content.
 */
package com.belnelia.ad.render.template;

import android.content.Context;

import com.belnelia.browser.resource.Resource;

/**
 * A text ad: its title, subtitle and link as the SDK's ad page.
 */
public class ContentAdView extends WebAdView {

    public ContentAdView(Context context) {
        super(context);
    }

    @Override
    protected String content() {
        // adContent must be set, or this throws.
        Resource.AdContent c = resource().adContent;
        return Resource.buildAdHtml(c.title, c.subtitle, c.link);
    }
}
