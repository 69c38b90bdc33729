package com.aliyun.media;

class ReleaseTaskOne implements Runnable{
    final TranscodeCallback callback;

    ReleaseTaskOne(TranscodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clipper.transcoder.release();
        callback.clipper.latch.countDown();
    }
}
