/*
 * Switches the watch card's flip and shadow pictures between two drawable sets. Each method sets
 * both views together, so the pair always matches one skin.
 */
package com.selravan.kids.mvp.terminal;

import android.widget.ImageView;

import com.selravan.kids.xsl.R;

/**
 * The pictures of the home screen's watch card (its flip corner and its shadow) in the skin that
 * the home binder applies.
 */
public class CardFlipController {
    private final ImageView flipIv;
    private final ImageView shadowIv;

    /**
     * Both views are kept for the controller's whole lifetime and are used without null checks.
     */
    public CardFlipController(ImageView flipIv, ImageView shadowIv) {
        this.flipIv = flipIv;
        this.shadowIv = shadowIv;
    }

    public void useNewCardImages() {
        flipIv.setImageResource(R.drawable.card_flip);
        shadowIv.setImageResource(R.drawable.card_shadow);
    }

    public void useOldCardImages() {
        flipIv.setImageResource(R.drawable.card_flip_old);
        shadowIv.setImageResource(R.drawable.card_shadow_old);
    }
}
