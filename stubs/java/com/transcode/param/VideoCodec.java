/*
 * Stand-in for the Qupai media engine's video codec ids (com.transcode.param; native code that
 * isn't served).
 */
package com.transcode.param;

public enum VideoCodec {
    AlivcH264Codec;

    public int value() {
        return ordinal();
    }
}
