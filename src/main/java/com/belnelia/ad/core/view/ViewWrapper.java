/*
 * Holds one view for AdViewHolder, which reads it to change visibility.
 */
package com.belnelia.ad.core.view;

import android.view.View;

public class ViewWrapper {
    final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }
}
