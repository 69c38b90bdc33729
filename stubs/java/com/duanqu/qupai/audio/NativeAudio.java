/*
 * Stand-in for the Qupai media engine's audio mixer (com.duanqu.qupai.audio; native code that
 * isn't served): each sound id collects the PCM that is added to it.
 */
package com.duanqu.qupai.audio;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class NativeAudio {
    private final List<ByteArrayOutputStream> sounds = new ArrayList<ByteArrayOutputStream>();

    public synchronized int getSoundId() {
        sounds.add(new ByteArrayOutputStream());
        return sounds.size() - 1;
    }

    public synchronized void addSound(int soundId, int size, int samples, byte[] buffer, long ptsMicros) {
        sounds.get(soundId).write(buffer, 0, size);
    }
}
