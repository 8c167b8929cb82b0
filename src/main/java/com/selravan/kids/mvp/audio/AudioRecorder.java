package com.selravan.kids.mvp.audio;

import android.media.MediaRecorder;

import java.io.File;

public class AudioRecorder extends ChatEventSourceBase implements
        MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener {

    private MediaRecorder recorder;

    private String outputPath;

    /**
     * Set after the first failed start. It is never cleared, so every later start() builds a fresh
     * MediaRecorder.
     */
    private boolean fallbackTried;

    public AudioRecorder() {
        super();
        initRecorder();
    }

    private void initRecorder() {
        // onReset() also deletes any file still held in outputPath. In start() this runs before
        // outputPath takes the new path, so an earlier path not taken by stop() is deleted.
        onReset();
        recorder = new MediaRecorder();
        recorder.setOnInfoListener(this);
        recorder.setOnErrorListener(this);
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop() throws a RuntimeException when recording never started or
            // captured no data. It is logged so stop() and cancel() still notify.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReset() {
        if (recorder != null) {
            recorder.setOnInfoListener(null);
            recorder.setOnErrorListener(null);
            recorder.release();
            recorder = null;
        }
        deleteFile();
    }

    @Override
    public void start(String path) {
        if (fallbackTried) {
            // if tried fallback during this session, the next record will reset
            // recorder
            initRecorder();
        }
        this.outputPath = path;
        // After reset the setters must follow in this order: source, then format, then encoder.
        recorder.reset();
        // Microphone as audio source.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 15000 ms. When the limit is reached MediaRecorder stops on its own and calls onInfo.
        recorder.setMaxDuration(15 * 1000);
        try {
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            notifyListeners(1);
        } catch (Exception e) {
            e.printStackTrace();
            if (!fallbackTried) {
                fallbackTried = true;
                // The retry sees the flag set and so starts from a fresh recorder. A second
                // failure is reported to listeners as an error.
                start(path);
            } else {
                outputPath = null;
                notifyListeners(3);
            }
        }
    }

    @Override
    public String stop() {
        stopRecording();
        notifyListeners(2);
        String path = outputPath;
        // Cleared so a later deleteFile() or release() cannot delete the file now handed to the
        // caller.
        outputPath = null;
        return path;
    }

    @Override
    public void cancel() {
        stopRecording();
        notifyListeners(2);
        deleteFile();
    }

    @Override
    public int getAmplitude() {
        // Gives 0 when no recorder exists.
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }

    @Override
    public String getPath() {
        return outputPath;
    }

    @Override
    public void deleteFile() {
        if (outputPath != null) {
            new File(outputPath).delete();
            outputPath = null;
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        notifyListeners(3);
        outputPath = null;
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        notifyListeners(4);
        // After any info event, stop() returns null and deleteFile() leaves the file in place.
        outputPath = null;
    }

}
