/*
 * Cuts a time range out of an mp3 file with the native transcoder and blocks the calling thread
 * until the latch is counted down. clip first reads one value of the input from a native parser
 * and gives up unless that value equals "mp3". It then sets the codec and range parameters,
 * initializes the output, attaches a callback built around this object, starts the job and waits.
 * Every clip call shares the transcoder field, which dispose frees.
 */
package com.aliyun.media;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.common.utils.FileUtils;
import com.duanqu.transcode.NativeParser;
import com.duanqu.transcode.NativeTranscode;

import java.util.concurrent.CountDownLatch;

public class AudioClipper {
    NativeTranscode transcoder                      = new NativeTranscode();
    CountDownLatch  latch;
    Handler         handler                         = new Handler(Looper.getMainLooper());
    private String    tempDir = FileUtils.getTempDirectoryPath();
    public boolean clip(final String input, final String output,  final long start, final long duration){
        // Each call gets a fresh latch, so it waits only for its own job.
        latch = new CountDownLatch(1);
        NativeParser parser = new NativeParser();
        parser.init(input);
        String container = parser.getValue(16);
        //释放parser
        parser.release();
        parser.dispose();
        if(!container.equals("mp3")){
            return false;
        }

        transcoder.setExtraParam(com.transcode.param.ParamKey.VideoCodecIdKey.value(), com.transcode.param.VideoCodec.AlivcH264Codec.value());
        transcoder.setExtraParam(com.transcode.param.ParamKey.AudioCodecIdKey.value(), com.transcode.param.AudioCodec.HardwareAAC.value());
        // Both bounds are scaled by 1000, e.g. start 2000 and duration 3000 give 2000000 and
        // 5000000.
        transcoder.setElementParam(input, start * 1000, (start + duration) * 1000, 0, 0, 0, 0, 0, 0);

        transcoder.init(0, 1, 0, 0, output, tempDir);
        TranscodeCallback callback = new TranscodeCallback(this);
        transcoder.setCallback(callback);
        if (transcoder.start() < 0) {
            // 启动失败
            return false;
        }
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    public void dispose(){
        transcoder.dispose();
    }
}
