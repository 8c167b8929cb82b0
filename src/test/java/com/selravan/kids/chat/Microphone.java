/*
 * Shadows MediaRecorder so that start() writes the bytes in hears to the recorder's output path
 * after the shadow's own start; if hears is null, the write throws NullPointerException, which the
 * IOException catch lets through, and the start fails.
 */
package com.selravan.kids.chat;

import android.media.MediaRecorder;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * The device's microphone for MediaRecorder under Robolectric: when recording starts, the output
 * file gets what the microphone "hears" (the AMR bytes a test sets), as a recorder on a phone
 * would write it.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    /**
     * Volatile so a value a test swaps in is seen by whichever thread starts the recorder.
     */
    static volatile byte[] hears = ChatEnv.amr(50, 1);

    @Implementation
    @Override
    protected void start() {
        // The shadow's own start runs first, so the recorder's state has changed before the file
        // is written.
        super.start();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            out.write(hears);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
