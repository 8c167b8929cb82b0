/*
 * Wraps one MediaPlayer that plays a file once or twice and tells QuestionPresenter when playback
 * ends. play sets the source, prepares asynchronously and starts the player once it is prepared.
 * On completion the player either restarts once through handleCompletion or resets at once, and
 * then onPlaybackFinished is called. stop and completion both reset the player, which returns it
 * to the idle state that the next setDataSource call needs.
 */
package com.selravan.kids.mvp.question;

import android.media.MediaPlayer;

import java.io.IOException;

public class AudioPlayer {
    int playCount = 0;
    QuestionPresenter presenter;
    private MediaPlayer player = new MediaPlayer();

    public AudioPlayer(QuestionPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 音频播放加1，当播放两遍的时候停止播放
     */
    private void handleCompletion(MediaPlayer mp) {
        playCount++;
        // With repeat set, the first completion makes playCount 1 and restarts the clip. The
        // second makes it 2, resets the player and reports to the presenter, so the clip plays
        // exactly twice.
        if (playCount == 2) {
            mp.reset();
            presenter.onPlaybackFinished();
        } else if (playCount == 1) {
            mp.start();
        }
    }

    public void stop() {
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.reset();
        }
    }

    public void play(String uri, final boolean repeat) {
        playCount = 0;
        try {
            player.setDataSource(uri);
            player.prepareAsync();
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (repeat) {
                        handleCompletion(mp);
                    } else {
                        mp.reset();
                        presenter.onPlaybackFinished();
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    public void release() {
        if (player != null)
            player.release();
    }
}
