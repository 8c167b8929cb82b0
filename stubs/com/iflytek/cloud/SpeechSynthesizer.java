package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the iFlytek speech synthesizer (the SDK and its cloud service are not served).
 * synthesizeToUri writes 16-bit little-endian mono PCM at the "sample_rate" parameter to the
 * given path: one 150 ms tone per character of the text (its pitch taken from the character),
 * with 50 ms of silence between them. The listener is called on the main thread.
 */
public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * This only clears the flag: the writing thread keeps going, and onCompleted still comes when
     * it ends. The SDK's stopSpeaking stops the synthesis itself.
     */
    public void stopSpeaking() {
        speaking = false;
    }

    public int synthesizeToUri(final String text, final String path, final SynthesizerListener listener) {
        speaking = true;
        listener.onSpeakBegin();
        new Thread(new Runnable() {
            @Override
            public void run() {
                SpeechError error = null;
                try {
                    write(text, path);
                } catch (IOException e) {
                    error = new SpeechError(10102, e.toString());
                }
                final SpeechError result = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        speaking = false;
                        listener.onCompleted(result);
                    }
                });
            }
        }, "speech-synthesizer").start();
        return 0;
    }

    private void write(String text, String path) throws IOException {
        int rate = 16000;
        try {
            rate = Integer.parseInt(params.get("sample_rate"));
        } catch (RuntimeException ignored) {
            // keeps the SDK's default rate
        }
        int volume = 80;
        try {
            volume = Integer.parseInt(params.get("volume"));
        } catch (RuntimeException ignored) {
            // keeps the default volume
        }
        int tone = rate * 150 / 1000, gap = rate * 50 / 1000;
        FileOutputStream out = new FileOutputStream(path);
        try {
            byte[] buf = new byte[(tone + gap) * 2];
            for (int n = 0; n < text.length(); n++) {
                double hz = 200 + (text.charAt(n) % 400);
                for (int i = 0; i < tone + gap; i++) {
                    short v = i < tone ? (short) (Math.sin(2 * Math.PI * hz * i / rate) * 300 * volume) : 0;
                    buf[2 * i] = (byte) v;
                    buf[2 * i + 1] = (byte) (v >> 8);
                }
                out.write(buf);
            }
        } finally {
            out.close();
        }
    }

    public boolean destroy() {
        speaking = false;
        return true;
    }
}
