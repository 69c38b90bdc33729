/*
 * Stand-in for the Qupai media engine's parameter keys (com.transcode.param; native code that
 * isn't served).
 */
package com.transcode.param;

public enum ParamKey {
    VideoCodecIdKey, AudioCodecIdKey;

    public String value() {
        return name();
    }
}
