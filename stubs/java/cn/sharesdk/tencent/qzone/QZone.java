/*
 * Stand-in for ShareSDK's QQ-Zone platform name (a sharing service that can't be reached here).
 */
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
