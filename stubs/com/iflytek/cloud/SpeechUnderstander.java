package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the iFlytek speech understander (the SDK and its cloud service are not served).
 * The microphone's speech is what was last handed to {@link #hear(String)} (a device stand-in:
 * nothing is recognised from audio here). When the session stops, the text is understood as a
 * reminder: "yyyy-MM-dd HH:mm[:ss] <what>" gives the datetime and content slots (rc 0); any other
 * text, or none, gives rc 4 (not understood).
 */
public class SpeechUnderstander {
    private static final Pattern REMINDER = Pattern.compile("\\s*(\\d{4}-\\d{2}-\\d{2})\\s+(\\d{1,2}:\\d{2})(:\\d{2})?\\s+(.+)");
    private static volatile String heard;

    private final Map<String, String> params = new HashMap<>();
    private SpeechUnderstanderListener listener;

    private SpeechUnderstander() {
    }

    /** What the user says into the microphone during the next session. */
    public static void hear(String speech) {
        heard = speech;
    }

    public static SpeechUnderstander createUnderstander(Context context, InitListener initListener) {
        SpeechUnderstander understander = new SpeechUnderstander();
        if (initListener != null) {
            initListener.onInit(0);
        }
        return understander;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public boolean isUnderstanding() {
        return listener != null;
    }

    /**
     * No onVolumeChanged event follows while the session is open, whereas the SDK reports the
     * volume as it records.
     */
    public int startUnderstanding(SpeechUnderstanderListener listener) {
        this.listener = listener;
        listener.onBeginOfSpeech();
        return 0;
    }

    /**
     * The end of speech and the result are both reported at once, on the calling thread, before
     * this returns. The SDK reports them later, after its service answers.
     */
    public void stopUnderstanding() {
        SpeechUnderstanderListener l = listener;
        listener = null;
        if (l == null) {
            return;
        }
        l.onEndOfSpeech();
        String speech = heard;
        heard = null;
        try {
            l.onResult(new UnderstanderResult(understand(speech).toString()));
        } catch (JSONException e) {
            l.onError(new SpeechError(20001, e.toString()));
        }
    }

    private JSONObject understand(String speech) throws JSONException {
        Matcher m = speech == null ? null : REMINDER.matcher(speech);
        if (m == null || !m.matches()) {
            return new JSONObject().put("rc", 4).put("text", speech == null ? "" : speech);
        }
        String time = (m.group(2).length() == 4 ? "0" : "") + m.group(2) + (m.group(3) == null ? ":00" : m.group(3));
        JSONObject datetime = new JSONObject().put("date", m.group(1)).put("time", time);
        JSONObject slots = new JSONObject().put("datetime", datetime).put("content", m.group(4));
        return new JSONObject().put("rc", 0).put("text", speech).put("semantic", new JSONObject().put("slots", slots));
    }

    public void cancel() {
        listener = null;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
