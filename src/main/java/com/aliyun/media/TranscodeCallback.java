/*
 * Completion and error both post the same ReleaseTask to the clipper's handler, so cleanup and the
 * latch count-down run on that handler's thread in either case.
 */
package com.aliyun.media;

import com.duanqu.transcode.NativeTranscode;

class TranscodeCallback implements NativeTranscode.Callback {
    final AudioClipper clipper;

    TranscodeCallback(AudioClipper clipper) {
        this.clipper = clipper;
    }

    @Override
    public void onComplete() {
        clipper.handler.post(new ReleaseTask(this));
    }

    @Override
    public void onError(int code) {
        clipper.handler.post(new ReleaseTask(this));
    }
}
