/*
 * Stand-in for the XiMaLaYa open SDK (audio albums and their player), which no registry serves:
 * only the members that the app calls. The player streams a track's audio through Android's
 * MediaPlayer and reports to its listeners on the main thread.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.util.ArrayList;
import java.util.List;

public class XmPlayerManager {
    private static XmPlayerManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<IXmPlayerStatusListener> listeners = new ArrayList<>();
    private List<Track> playList = new ArrayList<>();
    private int index = -1;
    private MediaPlayer player;
    private boolean prepared;

    /** Reports the position once a second while playing. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && prepared && player.isPlaying()) {
                for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                    l.onPlayProgress(player.getCurrentPosition(), player.getDuration());
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    private XmPlayerManager() {
    }

    public static synchronized XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new XmPlayerManager();
        }
        return instance;
    }

    public void init() {
    }

    public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void playList(List<Track> tracks, int startIndex) {
        playList = new ArrayList<>(tracks);
        play(startIndex);
    }

    /** Replaces the list; the sound at startIndex becomes the current one without playing. */
    public void setPlayList(List<Track> tracks, int startIndex) {
        playList = new ArrayList<>(tracks);
        index = startIndex;
    }

    /** Resumes the current sound, or starts it when it is not loaded. */
    public void play() {
        if (player != null && prepared) {
            player.start();
            started();
        } else if (index >= 0) {
            play(index);
        }
    }

    public void play(int trackIndex) {
        if (trackIndex < 0 || trackIndex >= playList.size()) {
            return;
        }
        PlayableModel last = getCurrSound();
        releasePlayer();
        index = trackIndex;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onSoundSwitch(last, getCurrSound());
        }
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                    l.onSoundPrepared();
                }
                mp.start();
                started();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                    l.onSoundPlayComplete();
                }
                playNext();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return failed(new XmPlayerException("playback error " + what + "/" + extra, null));
            }
        });
        try {
            player.setDataSource(playList.get(index).getPlayUrl32());
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onBufferingStart();
            }
            player.prepareAsync();
        } catch (Exception e) {
            failed(new XmPlayerException("cannot open " + playList.get(index).getPlayUrl32(), e));
        }
    }

    private void started() {
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            l.onBufferingStop();
            l.onPlayStart();
        }
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    private boolean failed(XmPlayerException e) {
        releasePlayer();
        boolean handled = false;
        for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
            handled |= l.onError(e);
        }
        return handled;
    }

    /** Pauses the current sound; play() goes on from there. */
    public void stop() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            for (IXmPlayerStatusListener l : new ArrayList<>(listeners)) {
                l.onPlayStop();
            }
        }
    }

    public boolean hasPreSound() {
        return index > 0;
    }

    public void playPre() {
        if (hasPreSound()) {
            play(index - 1);
        }
    }

    public void playNext() {
        if (index + 1 < playList.size()) {
            play(index + 1);
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void seekToByPercent(float percent) {
        if (player != null && prepared) {
            player.seekTo((int) (player.getDuration() * percent));
        }
    }

    public PlayableModel getCurrSound() {
        return index >= 0 && index < playList.size() ? playList.get(index) : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    private void releasePlayer() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /** Stops playing and forgets the list and the listeners. */
    public static synchronized void release() {
        if (instance != null) {
            instance.releasePlayer();
            instance = null;
        }
    }
}
