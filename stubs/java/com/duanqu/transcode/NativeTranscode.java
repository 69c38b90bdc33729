/*
 * Stand-in for the Qupai media engine's transcoder (com.duanqu.transcode; native code that isn't
 * served): cuts an MPEG layer III file to the element's time range (microseconds) by copying the
 * frames that start inside it, on its own thread, then reports to the callback. The codec settings
 * are accepted and not applied.
 */
package com.duanqu.transcode;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class NativeTranscode {
    public interface Callback {
        void onComplete();

        void onError(int code);
    }

    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    private String input;
    private long startMicros;
    private long endMicros;
    private String output;
    private Callback callback;

    public void setExtraParam(String key, int value) {
    }

    public void setElementParam(String input, long startMicros, long endMicros, int a, int b, int c, int d, int e, int f) {
        this.input = input;
        this.startMicros = startMicros;
        this.endMicros = endMicros;
    }

    public int init(int a, int b, int c, int d, String output, String tempDir) {
        this.output = output;
        return 0;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public int start() {
        if (input == null || output == null) {
            return -1;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cut();
                    callback.onComplete();
                } catch (IOException e) {
                    callback.onError(-1);
                }
            }
        }).start();
        return 0;
    }

    private void cut() throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(input));
             OutputStream out = new FileOutputStream(output)) {
            byte[] header = new byte[10];
            in.readFully(header, 0, 4);
            if (header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
                in.readFully(header, 4, 6);
                int size = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14 | (header[8] & 0x7F) << 7 | (header[9] & 0x7F);
                in.skipBytes(size);
                in.readFully(header, 0, 4);
            }
            double micros = 0;
            while (true) {
                int version = (header[1] >> 3) & 3;
                int bitrate = ((header[2] & 0xFF) >> 4);
                int rateIndex = (header[2] >> 2) & 3;
                if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xE0) != 0xE0 || ((header[1] >> 1) & 3) != 1
                        || bitrate == 0 || bitrate == 15 || rateIndex == 3 || version == 1) {
                    throw new IOException("not an MPEG layer III frame");
                }
                boolean mpeg1 = version == 3;
                int rate = MPEG1_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
                int kbps = (mpeg1 ? MPEG1_KBPS : MPEG2_KBPS)[bitrate];
                int length = (mpeg1 ? 144 : 72) * kbps * 1000 / rate + ((header[2] >> 1) & 1);
                byte[] frame = new byte[length];
                System.arraycopy(header, 0, frame, 0, 4);
                in.readFully(frame, 4, length - 4);
                if (micros >= startMicros && micros < endMicros) {
                    out.write(frame);
                }
                micros += (mpeg1 ? 1152 : 576) * 1e6 / rate;
                try {
                    in.readFully(header, 0, 4);
                } catch (EOFException e) {
                    return;
                }
            }
        }
    }

    public void release() {
    }

    public void dispose() {
    }
}
