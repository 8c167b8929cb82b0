/*
 * Ad model whose resource is a ReportParam; its reporting comes from AdBase.
 */
package com.belnelia.ad.model;

import com.belnelia.logic.param.ReportParam;

public class VideoAd extends AdBase {
    public ReportParam resource;

}
