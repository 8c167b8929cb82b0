/*
 * Native ad carrying a TrackParam resource and a target; it inherits all reporting from AdBase.
 */
package com.belnelia.ad.model;

import com.belnelia.browser.resource.Target;
import com.belnelia.logic.param.TrackParam;

public class NativeAd extends AdBase {

    public TrackParam resource;
    public Target     target;

}
