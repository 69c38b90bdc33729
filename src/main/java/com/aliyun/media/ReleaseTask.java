/*
 * Releases the clipper's transcoder, then counts down its latch, so a thread waiting on the latch
 * resumes only after the release.
 */
package com.aliyun.media;

class ReleaseTask implements Runnable{
    final TranscodeCallback callback;

    ReleaseTask(TranscodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clipper.transcoder.release();
        callback.clipper.latch.countDown();
    }
}
