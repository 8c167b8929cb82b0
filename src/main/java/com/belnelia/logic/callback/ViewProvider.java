/*
 * Callback contract that supplies an Android view and accepts a duration value.
 */
package com.belnelia.logic.callback;

import android.view.View;

public interface ViewProvider {

    View getView() ;

    public void setDuration(long mil) ;

}
