/*
 * Callback for a save action, or a cancel carrying an int type.
 */
package com.selravan.kids.view.dialog;

public interface ShortNumberCallback {
    public void onSave();
    public void onCancel(int type);
}
