/*
 * Keeps at most one MediaRecorder at a time. start creates the folder, sets up AMR-NB recording
 * from the microphone and starts it; if prepare or start throws, it releases and drops the
 * recorder, so the meter stays idle and getAmplitude returns 0.
 */
package com.syvania.mobi.common.sound;

import android.media.MediaRecorder;

import java.io.File;

/**
 * Records the microphone to an AMR file and reports the loudness since the last poll.
 */
public class SoundMeter {
    private MediaRecorder mRecorder;

    public void start(String fileName, String dirPath) {
        // A second start while recording is ignored, and the first file keeps recording.
        if (mRecorder != null) {
            return;
        }
        new File(dirPath).mkdirs();
        mRecorder = new MediaRecorder();
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.setOutputFile(new File(dirPath, fileName).getAbsolutePath());
        try {
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public void stop() {
        if (mRecorder != null) {
            MediaRecorder recorder = mRecorder;
            // The field is cleared before stop and release runs in finally, so a stop that throws
            // still frees the recorder and leaves the meter idle.
            mRecorder = null;
            try {
                recorder.stop();
            } finally {
                recorder.release();
            }
        }
    }

    /**
     * About 0 (silence) to 12 (the recorder's maximum, 32767).
     */
    public double getAmplitude() {
        return mRecorder != null ? mRecorder.getMaxAmplitude() / 2700.0 : 0;
    }
}
