/*
 * A plain settings holder passed to AdView. AdView reads several fields directly from within the
 * package instead of through the getters.
 */
package com.belnelia.ad.render;

import java.util.Observer;

import com.belnelia.logic.param.AdStyle;

/**
 * 广告视图配置
 */
public class ViewOption {
    public boolean mediaAutoPlay = true;//视频是否自动播放
    /**
     * Used as the LayoutParams height in AdView, so it is in pixels or a LayoutParams constant
     * such as MATCH_PARENT.
     */
    int adHeight;//广告view的高度
    int adWidth;//广告view的宽度
    Observer observer;
    /**
     * AdView starts its force-show timer only for values above 0, so the default -1 turns it off.
     */
    int forceShowTime = - 1;//强制显示的时间(ms)
    /**
     * When true, AdView skips the ready check and leaves BaseAdLayout's hide-on-load state at
     * GONE, so the first page result adds no reveal.
     */
    boolean isOpt = false;
    boolean hasCloseBtn = true;
    AdStyle adData;

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int height) {
        adHeight = height;
    }


    public void setAdData(AdStyle data) {
        adData = data;
    }


    public void setObserver(Observer observer) {
        this.observer = observer;
    }

    public void setMediaAutoPlay(boolean mediaAutoPlay) {
        this.mediaAutoPlay = mediaAutoPlay;
    }


    public Observer getObserver() {
        return observer;
    }

    public void setAdWidth(int with) {
        adWidth = with;
    }


    public void setHasCloseBtn(boolean has) {
        hasCloseBtn = has;
    }

    public int getForceShowTime() {
        return forceShowTime;
    }


    public boolean isOpt() {
        return isOpt;
    }

    public boolean hasCloseBtn() {
        return hasCloseBtn;
    }

    public AdStyle getAdData() {
        return adData;
    }

    @Override
    public String toString() {
        return "ViewOption{" +
                "adHeight=" + adHeight +
                ", adWidth=" + adWidth +
                ", observer=" + observer +
                ", mediaAutoPlay=" + mediaAutoPlay +
                ", forceShowTime=" + forceShowTime +
                ", isOpt=" + isOpt +
                ", hasCloseBtn=" + hasCloseBtn +
                '}';
    }
}
