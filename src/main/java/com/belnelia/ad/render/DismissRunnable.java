/*
 * Posted by AdDialog.tryClose to close the dialog once its minimum display time has passed.
 */
package com.belnelia.ad.render;

class DismissRunnable implements Runnable {

    final AdDialog dialog;

    DismissRunnable(AdDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismissInternal();
    }
}
