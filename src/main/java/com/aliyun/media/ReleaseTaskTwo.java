package com.aliyun.media;

class ReleaseTaskTwo implements Runnable{
    final TranscodeCallback callback;

    ReleaseTaskTwo(TranscodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clipper.transcoder.release();
        callback.clipper.latch.countDown();
    }
}
