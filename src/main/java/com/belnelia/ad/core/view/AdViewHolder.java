/*
 * Wraps a ViewWrapper built through AdViewBuilder and, on show, makes the wrapped view visible.
 */
package com.belnelia.ad.core.view;

import android.view.View;

/**
 * A view that a show rule puts back on screen.
 */
public class AdViewHolder {
    final ViewWrapper wrapper;

    AdViewHolder(ViewWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void show() {
        wrapper.view.setVisibility(View.VISIBLE);
    }

    public static class AdViewBuilder {
        ViewWrapper wrapper;

        public AdViewBuilder withView(ViewWrapper wrapper) {
            this.wrapper = wrapper;
            return this;
        }

        /**
         * withView must come first, because show reads wrapper.view and a holder built without a
         * wrapper fails there.
         */
        public AdViewHolder build() {
            return new AdViewHolder(wrapper);
        }
    }
}
