/*
 * Callback contract to check, perform and reload navigation to tracks.
 */
package com.belnelia.logic.callback;

import com.belnelia.logic.param.TrackParam;

public interface Navigator {

    void reload() ;

    boolean canNavigate(final int categoryId, String filename) ;

    boolean navigateTo(TrackParam param);


}
