/*
 * Stand-in for the short-video SDK's recorder screen (a camera device that isn't here): "录制完成"
 * writes a short file in the cache, the opening box of an MP4, and returns it as result_type 4002
 * with output_path; back returns RESULT_CANCELED.
 */
package com.aliyun.svideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShortVideoRecorderActivity extends Activity {
    private static final byte[] MP4_FTYP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button done = new Button(this);
        done.setText("录制完成");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File video = new File(getCacheDir(), "record_" + System.currentTimeMillis() + ".mp4");
                try (FileOutputStream out = new FileOutputStream(video)) {
                    out.write(MP4_FTYP);
                } catch (IOException e) {
                    finish();
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("result_type", 4002)
                        .putExtra("output_path", video.getPath()));
                finish();
            }
        });
        setContentView(done);
    }
}
