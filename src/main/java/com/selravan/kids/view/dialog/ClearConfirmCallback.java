package com.selravan.kids.view.dialog;

/**
 * Returns the dialog's confirmClear flag together with an int, here a terminal id.
 */
public interface ClearConfirmCallback {
    public void onResult(boolean confirmClear,int extraData);
}
