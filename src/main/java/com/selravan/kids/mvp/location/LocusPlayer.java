/*
 * Replays a linked chain of track points one at a time, posting each point to a MessageHandler as
 * a what=0 message whose obj is the point. run() is meant for a worker thread and advances along
 * next every 200 ms. The synchronized step and range methods move the same shared cursor, current,
 * from the caller's thread. paused, stopped and running are volatile so both threads see changes,
 * and run() ends by posting what=1.
 */
package com.selravan.kids.mvp.location;

import android.os.Message;
import android.os.SystemClock;

import com.selravan.kids.base.MessageHandler;
import com.selravan.kids.network.socket.response.LocusResult;

public class LocusPlayer implements Runnable {

    private volatile boolean paused;
    private volatile boolean stopped;
    private volatile boolean running;
    /**
     * Cursor shared by the loop and the step methods; null ends run().
     */
    private volatile LocusResult.Data current;
    private MessageHandler handler;

    public LocusPlayer(MessageHandler handler, LocusResult.Data current) {
        this.handler = handler;
        this.current = current;
    }

    public void stop() {
        this.stopped = true;
    }

    /**
     * Saved by each step method so paused can be restored when it returns; it is only touched
     * under the instance lock.
     */
    private boolean wasPlaying;

    public synchronized void stepPrevious(LocusResult.Data data) {
        // The loop is held while stepping and restored afterwards.
        wasPlaying = !paused;
        paused = true;
        // With no cursor, the supplied point becomes the cursor and is posted. Otherwise the
        // cursor moves back one step, and at the first point nothing is sent.
        if (current == null) {
            current = data;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = current;
            handler.sendMessage(msg);
        } else if (current.pre != null) {
            current = current.pre;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = current;
            handler.sendMessage(msg);
        }
        paused = !wasPlaying;
    }

    /**
     * Posts the points from start up to end, then leaves the cursor past them. includeStart is
     * read only when reverse is true, and endExclude only when it is false. The reverse branch
     * walks next links and the other walks pre links.
     */
    public synchronized void playRange(LocusResult.Data start, LocusResult.Data end, boolean includeStart, boolean endExclude, boolean reverse) {
        wasPlaying = !paused;
        paused = true;
        if (reverse) {
            current = start;
            if (includeStart) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = current;
                handler.sendMessage(msg);
            }
            current = current.next;
            while (end.next != current) {
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = current;
                handler.sendMessage(msg);

                current = current.next;
            }
        } else {
            current = start;
            if (endExclude) {
                while (end.pre != current) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = current;
                    handler.sendMessage(msg);

                    current = current.pre;
                }
                current = end;
            } else {
                while (end != current) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = current;
                    handler.sendMessage(msg);

                    current = current.pre;
                }
                current = end.next;
            }
        }
        paused = !wasPlaying;
    }

    public synchronized void stepNext() {
        wasPlaying = !paused;
        paused = true;
        // Posts the cursor point and then advances, so a step shows the current point rather than
        // the one after it.
        if (current != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.obj = current;
            handler.sendMessage(msg);
            current = current.next;
        }
        paused = !wasPlaying;
    }

    public synchronized void pause() {
        this.paused = true;
    }

    /**
     * Returns whether run() is active, so a caller can tell whether clearing paused will be seen
     * by a loop.
     */
    public synchronized boolean resume() {
        this.paused = false;
        return running;
    }

    public boolean isPlaying() {
        return !paused && running;
    }

    @Override
    public void run() {
        running = true;
        while (current != null && !stopped) {
            // While paused, the loop polls every 200 ms instead of blocking, so stop() is noticed
            // within one interval.
            if (paused) {
                SystemClock.sleep(200);
                continue;
            }
            synchronized (this) {
                // Re-checked under the lock because pause() or a step method may have changed
                // these after the unlocked check.
                if (paused || current == null) {
                    continue;
                }
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = current;
                handler.sendMessage(msg);
                current = current.next;
            }
            if (stopped || current == null) {
                break;
            }
            SystemClock.sleep(200);
        }

        // Posted whether the loop ended through stop() or by reaching the end of the chain.
        handler.sendEmptyMessage(1);
        running = false;
    }
}
