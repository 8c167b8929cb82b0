/*
 * Banner ad that also holds a BaseAdapter2 for a third-party SDK.
 */
package com.belnelia.ad.model;

import com.belnelia.logic.param.adapter.BaseAdapter2;

public class ThirdSdkBannerAd extends BannerAd{
	
	public BaseAdapter2 adapter;
}
