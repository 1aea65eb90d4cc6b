/*
 * Records a voice clip through SoundMeter into the file named by initFile. While recording, it
 * polls every 300 ms on a Handler, reporting amplitude, warning once at 90% of the timeout and
 * closing itself once the timeout is passed. initFile must precede start, because start reads base
 * and name. close fixes the duration in seconds on the message, and getMessage returns null until
 * close has run.
 */
package com.ixvito.mtho2o.connection.msg.composer;

import android.os.Handler;

import com.syvania.mobi.common.sound.SoundMeter;
import com.ixvito.mtho2o.connection.msg.raw.RawVoiceMessage;

import java.io.File;

public class VoiceComposer implements IMessageComposer<RawVoiceMessage> {
    
    private static final int POLL_INTERVAL = 300;
    
    private SoundMeter mSensor = new SoundMeter();
    private long startTime;
    private long endTime;
    private String name;
    private File base;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the poll task
     * runs on that thread and the composer must be built on a thread that has a Looper.
     */
    private Handler mHandler = new Handler();
    private RawVoiceMessage templateMessage;
    private RawVoiceMessage output;
    /**
     * The timeout is in milliseconds, and a value of zero or less turns off the timeout checks.
     * With 60000, the warning comes after 54000 ms and closing after 60000 ms, each at the next
     * poll.
     */
    private int timeout;
    private boolean isAlarmed;
    private OnVoiceListener listener;
    
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // endTime advances only at each poll, so the recorded length ends at the last poll and
            // has 300 ms granularity.
            endTime = System.currentTimeMillis();
            if (timeout > 0) {
                long period = endTime - startTime;
                if (period > timeout) {
                    // close removes pending callbacks, and the return keeps this run from
                    // rescheduling itself.
                    close();
                    if (listener != null) {
                        listener.onTimeout();
                    }
                    return;
                }
                else if (!isAlarmed && period > timeout*0.9) {
                    isAlarmed = true;
                    if (listener != null) {
                        listener.onAlmostTimeout();
                    }
                }
            }
            double amp = mSensor.getAmplitude();
            if (listener != null) {
                listener.onAmpChanged(amp);
            }
            // The task reschedules itself indefinitely, and only close removes it.
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        }
    };
    
    public void initFile(File base, String name) {
        this.base = base;
        this.name = name;
    }
    
    public void start() {
        templateMessage = new RawVoiceMessage();
        startTime =  System.currentTimeMillis();
        isAlarmed = false;
        // Setting endTime to startTime makes a close before the first poll yield 0 seconds.
        endTime = startTime;
        mSensor.start(name, base.getAbsolutePath());
        mHandler.postDelayed(mPollTask, POLL_INTERVAL);
        templateMessage.setFile(new File(base, name).getAbsolutePath());
    }
    
    public void close() {
        if (listener != null) {
            // Sends 0 so that a listener's level display drops to silence.
            listener.onAmpChanged(0);
        }
        mHandler.removeCallbacks(mPollTask);
        // Failures from stopping the meter are ignored, so a duration and an output are still
        // produced.
        try {
            mSensor.stop();
        }
        catch (Exception e) {
        }
        // The cast applies to the difference before the integer division, so 2999 ms gives 2
        // seconds.
        templateMessage.setSeconds((int)(endTime - startTime)/1000);
        output = templateMessage;
    }
    
    public boolean isValidRec() {
        File f = new File(templateMessage.getFile());
        // Requires start to have run, because templateMessage is created there. The recording
        // counts as valid only with at least 1 second and a file of at least 1024 bytes.
        return templateMessage.getSeconds() >= 1 && f.exists() && f.length() >= 1024;
    }
    
    public RawVoiceMessage getMessage() {
        return output;
    }

    public OnVoiceListener getListener() {
        return listener;
    }

    public void setListener(OnVoiceListener listener) {
        this.listener = listener;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }



    public static interface OnVoiceListener {
        void onAmpChanged(double amp);
        void onTimeout();
        void onAlmostTimeout();
    }
    
}
