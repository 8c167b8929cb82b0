/*
 * Abstract contract for a displayable ad: show, dismiss and destroy.
 */
package com.belnelia.overlay;

public abstract class AdView {
    public abstract void show();

    public abstract void dismiss();

    public abstract void destroy();
}
