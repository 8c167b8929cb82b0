/*
 * Callback contract that lets a caller drive media playback and finally release it.
 */
package com.belnelia.logic.callback;

public interface Controller {


    void start();

    void setVolume(int volume) ;

    void seekTo(long time);

    void resume();

    void release();

}
