package com.belnelia.a.b.e.a.model;

/**
 * 展现地址
 */
class AdUrl {
    /**
     * 展现 URL
     */
    public String url;
}
