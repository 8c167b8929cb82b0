package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng social SDK (not served): the platforms the app names.
 */
public enum SHARE_MEDIA {
    WEIXIN, QQ, SINA, FACEBOOK, TWITTER
}
