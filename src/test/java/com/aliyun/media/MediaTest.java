/*
 * Tests AudioClipper on a synthetic mp3 and AudioRecorder against Robolectric's AudioRecord
 * shadow. clip runs the clipper on its own thread and polls until the thread ends, so the main
 * looper keeps idling meanwhile. The recorder test overrides NativeAudio.addSound to count bytes
 * and check each buffer. It then drives start, markTimestamp and stop and checks the exact
 * callback order.
 */
package com.aliyun.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.duanqu.qupai.audio.NativeAudio;

import cn.com.alnevex.cc.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/** Clipping an mp3 and recording the microphone. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 100 MPEG-1 layer III frames, 128 kbit/s at 44.1 kHz (417 bytes, 26.12 ms each), frame i filled with i. */
    private File mp3() throws Exception {
        // The file is 100 frames of 417 bytes, 41,700 bytes in all. Each frame's first four bytes
        // are then overwritten with a header, so the frame index survives from byte 4 onward.
        byte[] file = new byte[100 * 417];
        for (int i = 0; i < 100; i++) {
            Arrays.fill(file, i * 417, (i + 1) * 417, (byte) i);
            file[i * 417] = (byte) 0xFF;
            file[i * 417 + 1] = (byte) 0xFB;
            file[i * 417 + 2] = (byte) 0x90;
            file[i * 417 + 3] = 0;
        }
        File mp3 = folder.newFile("in.mp3");
        Files.write(mp3.toPath(), file);
        return mp3;
    }

    private static boolean clip(final String in, final String out, final long start, final long duration) throws Exception {
        final AtomicBoolean result = new AtomicBoolean();
        // The AtomicBoolean carries the clipper's result from its thread back to the test.
        Thread clipping = new Thread(() -> result.set(new AudioClipper().clip(in, out, start, duration)));
        clipping.start();
        Host.idleUntil(() -> !clipping.isAlive(), 10000);
        return result.get();
    }

    @Test
    public void anMp3IsClippedToTheFramesInsideTheRange() throws Exception {
        File out = new File(folder.getRoot(), "out.mp3");
        assertTrue(clip(mp3().getPath(), out.getPath(), 1000, 500));
        byte[] clipped = Files.readAllBytes(out.toPath());
        // frames starting from 1000 ms up to 1500 ms: 39 (1018.8 ms) to 57 (1488.9 ms)
        assertEquals(19 * 417, clipped.length);
        // Byte 4 is the first body byte of the first kept frame, and the last byte closes the last
        // kept frame. Both carry their frame index.
        assertEquals(39, clipped[4]);
        assertEquals(57, clipped[clipped.length - 1]);
    }

    @Test
    public void aFileThatIsNotMp3IsRefused() throws Exception {
        File wav = folder.newFile("in.wav");
        // A RIFF header without any mp3 frame makes clip return false and leaves no output file.
        Files.write(wav.toPath(), "RIFF....WAVEfmt ".getBytes("US-ASCII"));
        File out = new File(folder.getRoot(), "out.mp3");
        assertFalse(clip(wav.getPath(), out.getPath(), 0, 500));
        assertFalse(out.exists());
    }

    @Test
    public void theMicrophoneIsRecordedIntoTheMixerWithTimestamps() throws Exception {
        // Each read sleeps 5 ms, fills the buffer with 7 and reports the full size, so the
        // recording thread gets steady, full buffers.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(buffer, offset, offset + size, (byte) 7);
                return size;
            }
        });
        final AtomicLong bytes = new AtomicLong();
        final CopyOnWriteArrayList<String> events = new CopyOnWriteArrayList<String>();
        NativeAudio mixer = new NativeAudio() {
            @Override
            public synchronized void addSound(int soundId, int size, int samples, byte[] buffer, long ptsMicros) {
                // Samples must equal half the size, that is, two bytes per sample.
                assertEquals(size / 2, samples);
                assertEquals(7, buffer[size - 1]);
                bytes.addAndGet(size);
            }
        };
        // The mixer hands out one id before the recorder takes its own, and the recorder's id is
        // expected to be 1.
        mixer.getSoundId();
        AudioRecorder recorder = new AudioRecorder();
        recorder.setNativeAudio(mixer);
        assertEquals(1, recorder.getSoundId());
        recorder.start(new AudioRecorder.RecordCallback() {
            public void onStart() {
                events.add("start");
            }

            public void onFailure() {
                events.add("failure");
            }

            public void onTimestamp(long timestamp) {
                events.add("timestamp");
            }

            public void onStop() {
                events.add("stop");
            }
        });
        // Waits until at least one buffer reaches the mixer, so the timestamp is marked during
        // recording.
        Host.idleUntil(() -> bytes.get() > 0, 5000);
        recorder.markTimestamp();
        recorder.stop(true);
        Host.idleUntil(() -> events.contains("stop"), 5000);
        // The callbacks must be exactly start, timestamp and stop, in that order, with no failure.
        assertArrayEquals(new Object[] {"start", "timestamp", "stop"}, events.toArray());
    }
}
