/*
 * Stand-in for the Qupai media engine's file probe (com.duanqu.transcode; native code that isn't
 * served): key 16 gives the container, "mp3" for a file that opens with an ID3 tag or an MPEG
 * audio frame, else "".
 */
package com.duanqu.transcode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NativeParser {
    private String container = "";

    public int init(String path) {
        byte[] head = new byte[3];
        try (InputStream in = new FileInputStream(path)) {
            if (in.read(head) == 3 && (new String(head, "ISO-8859-1").equals("ID3")
                    || ((head[0] & 0xFF) == 0xFF && (head[1] & 0xE0) == 0xE0))) {
                container = "mp3";
            }
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public String getValue(int key) {
        return key == 16 ? container : "";
    }

    public void release() {
    }

    public void dispose() {
    }
}
