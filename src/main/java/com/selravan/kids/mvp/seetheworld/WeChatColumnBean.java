/*
 * A plain holder of a column's name and page URL, both filled through setters.
 */
package com.selravan.kids.mvp.seetheworld;

/**
 * A WeChat column: its name and the page it opens.
 */
public class WeChatColumnBean {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
