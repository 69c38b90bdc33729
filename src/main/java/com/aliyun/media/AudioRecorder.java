/*
 * Captures 44.1 kHz mono 16-bit microphone audio on a background thread. Each chunk goes, with a
 * timestamp, into a native audio sink under the sound id taken from that sink. start allocates the
 * buffer and launches the thread. stop only clears the volatile flag, so the loop ends after the
 * current read, and the thread then stops and releases the recorder itself. markTimestamp sets the
 * base that later timestamps are measured from and reports it to the callback.
 */
package com.aliyun.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.duanqu.qupai.audio.NativeAudio;

public class AudioRecorder
{
    private AudioRecord         audioRecord;
    private RecordThread        recordThread;
    private RecordCallback      callback;
    private NativeAudio         nativeAudio;
    private byte[]              buffer;
    /**
     * Volatile so the record thread sees a stop() call made from another thread.
     */
    private volatile boolean    recording = false;
    private boolean             notifyOnStop;
    private Handler             handler = new Handler(Looper.getMainLooper());
    private int                 bufferSize;
    private int                 soundId = 0;

    public void setNativeAudio(NativeAudio nativeAudio)
    {
        this.nativeAudio = nativeAudio;
        if (this.nativeAudio != null)
        {
            soundId = this.nativeAudio.getSoundId();
        }
    }

    public int getSoundId()
    {
        return soundId;
    }

    public void start(RecordCallback callback)
    {
        this.callback = callback;
        recording = true;
        // getMinBufferSize returns a negative error code on failure, and doubling keeps it
        // negative, so the buffer is then left unallocated.
        bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT) * 2;
        if (bufferSize < 0)
        {
            Log.e("AudioRecorder", "audio buffer size error");
        }
        else
        {
            buffer = new byte[bufferSize];
        }
        recordThread = new RecordThread();
        recordThread.start();
    }

    public void stop(boolean notifyOnStop)
    {
        this.notifyOnStop = notifyOnStop;
        recording = false;
    }

    public void markTimestamp()
    {
        if (recordThread != null)
        {
            recordThread.reportTimestamp();
        }
    }

    private class RecordThread extends Thread
    {
        private long timestamp;

        private boolean ready = true;

        /**
         * Runs on the caller's thread and needs start to have set the callback.
         */
        public void reportTimestamp()
        {
            timestamp = System.nanoTime();
            callback.onTimestamp(timestamp);
        }

        @Override
        public void run()
        {
            int r;
            try
            {
                audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                        44100, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                audioRecord.startRecording();
            }
            catch (Exception e)
            {
                ready = false;
            }
            if (nativeAudio == null)
            {
                ready = false;
            }
            // onStart or onFailure is reported only when no timestamp has been marked yet. ready
            // is false if the recorder failed to start or no native sink is set.
            if (timestamp == 0 && callback != null)
            {
                if (ready)
                {
                    callback.onStart();
                }
                else
                {
                    callback.onFailure();
                }
            }
            while (recording && ready)
            {
                try
                {
                    r = audioRecord.read(buffer, 0, bufferSize);
                }
                catch (Exception e)
                {
                    r = 0;
                }
                if (r > 0)
                {
                    // Microseconds since the last mark, e.g. 5000000 ns elapsed gives a pts of
                    // 5000.
                    long pts = (System.nanoTime() - timestamp) / 1000;
                    if (nativeAudio != null)
                    {
                        // r is a byte count, and with 16-bit mono samples r / 2 is the sample
                        // count, e.g. 4096 bytes give 2048 samples.
                        nativeAudio.addSound(soundId, r, r /2, buffer, pts);
                    }
                }
            }
            try
            {
                audioRecord.stop();
            }
            catch (Exception e)
            {
            }
            try
            {
                audioRecord.release();
                audioRecord = null;
            }
            catch (Exception e)
            {
            }
            // onStop is called on the record thread, not the main thread, and only when stop(true)
            // was called.
            if (callback != null && notifyOnStop)
            {
                Log.e("AliyunMediaRecorder", "onStop");
                callback.onStop();
            }
            timestamp = 0;
        }
    }


    public interface RecordCallback
    {
        public void onStart();

        public void onFailure();

        public void onTimestamp(long timestamp);

        public void onStop();
    }
}
