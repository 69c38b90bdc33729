/*
 * Stand-in for the Qupai media engine's audio codec ids (com.transcode.param; native code that
 * isn't served).
 */
package com.transcode.param;

public enum AudioCodec {
    HardwareAAC;

    public int value() {
        return ordinal();
    }
}
