/*
 * Callback contract for basic playback commands and moving between tracks.
 */
package com.belnelia.logic.callback;

public interface Player {

    void play();


    void seekTo(int milsec);

    void pause();

    void stop();

    void next();

    void previous();

}
