package com.belnelia.a.b.e.a.model;

/**
 * 广告列表项
 */
class AdItem {
    /**
     * 展现地址
     */
    AdUrl adUrl;

    /**
     * 广告 ID
     */
    String adId;

    /**
     * 广告位 ID
     */
    String slotId;

    /**
     * 展现权重
     */
    float rating;

    /**
     * Banner 广告数据
     */
    AdResponse.BannerAd bannerAd;

    /**
     * Audio 广告数据
     */
    AdResponse.AudioAd audioAd;

    /**
     * 扩展数据
     */
    AdResponse.ExtInfo extInfo;
}
