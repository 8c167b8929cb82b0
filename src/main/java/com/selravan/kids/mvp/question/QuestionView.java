/*
 * Display operations the presenter calls on the question screen: loading state, rewards, the
 * question's text, number and picture, short messages, and the audio button's states.
 * showAudioPlaying marks an audio question as soon as it is shown; showRadioPlaying follows once
 * its file is downloaded and playback starts.
 */
package com.selravan.kids.mvp.question;

import android.graphics.drawable.Drawable;

public interface QuestionView {
    /**
     * 显示加载动画
     */
    void showLoading();

    /**
     * 隐藏加载动画
     */
    void hideLoading();

    /**
     * 显示奖励数目和奖励文字
     */
    void showReward(int rewardCount, String rewardText);

    /**
     * 显示题目图片
     */
    void showPicture(Drawable drawable);

    /**
     * 显示小消息
     */
    void showMessage(String message);

    /**
     * 显示题目文字和题号
     */
    void showQuestion(String text, int number);

    /**
     * 显示广播button
     */
    void showAudioPlaying();

    /**
     * 更改广播button的暂停
     */
    void showAudioStopped();

    /**
     * 更改广播button的播放
     */
    void showRadioPlaying();
}
