/*
 * Plays audio files through one MediaPlayer and reports state codes to the listeners held by
 * EventSourceBase. It sends 1 after playback starts, 2 when playback is stopped or completes, and
 * 3 on a player error. setOutputPath plays the given file and startRecording stops playback.
 * sourcePath is cleared whenever playback ends.
 */
package com.selravan.kids.mvp.audio;

import android.media.MediaPlayer;

public class AudioPlayer extends EventSourceBase implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private MediaPlayer player;
    private String sourcePath;

    public AudioPlayer() {
        super();
        initPlayer();
    }

    private void initPlayer() {
        // Any earlier player is released first, so re-initialising does not keep two native
        // players alive.
        onRelease();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    @Override
    protected void onRelease() {
        if (player != null) {
            player.setOnCompletionListener(null);
            player.setOnErrorListener(null);
            player.release();
            player = null;
        }
    }

    @Override
    public void setOutputPath(String path) {
        this.sourcePath = path;
        // reset puts the player back into its idle state, which setDataSource needs on a player
        // that has already played a file.
        player.reset();
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
            notifyListeners(1);
        } catch (Exception e) {
            // A failed prepare or start only prints the trace, and listeners get no code.
            e.printStackTrace();
        }
    }

    @Override
    public void startRecording() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        notifyListeners(2);
        sourcePath = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Finished playing
        notifyListeners(2);
        sourcePath = null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        notifyListeners(3);
        sourcePath = null;
        // Returning false makes MediaPlayer call onCompletion as well, so listeners receive 3
        // followed by 2.
        return false;
    }

}
