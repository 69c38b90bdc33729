/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload; a cloud service
 * that can't be reached here). The video and its cover go, with the STS credentials, to the app
 * server stand-in's /vod/upload (the app's string resource server_root), which answers
 * {videoId, imageUrl}. Credentials past their expiry ask for new ones through onSTSTokenExpried
 * and refreshSTSToken; pause() holds the upload until resume().
 */
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {
    private final Context context;
    private boolean paused;
    private volatile boolean released;
    private VodSessionCreateInfo waiting;
    private VODSVideoUploadCallback waitingCallback;

    public VODSVideoUploadClientImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void init() {
        released = false;
    }

    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        if (expired(info.expriedTime)) {
            waiting = info;
            waitingCallback = callback;
            callback.onSTSTokenExpried();
            return;
        }
        start(info, callback);
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expriedTime) {
        VodSessionCreateInfo old = waiting;
        // A refresh here only restarts an upload held back at start for expired credentials. An
        // upload that is already running keeps its old credentials, unlike the SDK, which applies
        // the new ones to the upload in progress.
        if (old == null) {
            return;
        }
        waiting = null;
        VodSessionCreateInfo info = new VodSessionCreateInfo.Builder().setImagePath(old.imagePath)
                .setVideoPath(old.videoPath).setAccessKeyId(accessKeyId).setAccessKeySecret(accessKeySecret)
                .setSecurityToken(securityToken).setRequestID(old.requestID).setExpriedTime(expriedTime)
                .setIsTranscode(old.isTranscode).setSvideoInfo(old.svideoInfo)
                .setVodHttpClientConfig(old.vodHttpClientConfig).build();
        if (expired(expriedTime)) {
            waitingCallback.onUploadFailed("SecurityTokenExpired", "STS token expired");
        } else {
            start(info, waitingCallback);
        }
    }

    @Override
    public synchronized void pause() {
        paused = true;
    }

    @Override
    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    @Override
    public synchronized void release() {
        released = true;
        notifyAll();
    }

    private static boolean expired(String expriedTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(expriedTime).before(new Date());
        } catch (Exception e) {
            return true;
        }
    }

    private synchronized void awaitResumed() throws IOException {
        while (paused && !released) {
            try {
                wait();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (released) {
            throw new IOException("released");
        }
    }

    /**
     * This stub makes one attempt only: maxRetryCount is never read and onUploadRetry and
     * onUploadRetryResume are never called, whereas the SDK retries a failed upload up to that
     * count.
     */
    private void start(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        final File video = new File(info.videoPath);
        final File image = new File(info.imagePath);
        final long total = video.length() + image.length();
        final long[] sent = {0};
        new Thread(new Runnable() {
            @Override
            public void run() {
                int id = context.getResources().getIdentifier("server_root", "string", context.getPackageName());
                MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("title", String.valueOf(info.svideoInfo.title))
                        .addFormDataPart("desc", String.valueOf(info.svideoInfo.desc))
                        .addFormDataPart("cateId", String.valueOf(info.svideoInfo.cateId))
                        .addFormDataPart("accessKeyId", info.accessKeyId)
                        .addFormDataPart("securityToken", info.securityToken)
                        .addFormDataPart("video", video.getName(), counted(video, total, sent, callback))
                        .addFormDataPart("image", image.getName(), counted(image, total, sent, callback))
                        .build();
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(info.vodHttpClientConfig.connectionTimeout, TimeUnit.MILLISECONDS)
                        .readTimeout(info.vodHttpClientConfig.socketTimeout, TimeUnit.MILLISECONDS).build();
                try (Response response = client.newCall(new Request.Builder()
                        .url(context.getString(id) + "/vod/upload").post(body).build()).execute()) {
                    JSONObject reply = JSON.parseObject(response.body().string());
                    if (reply.containsKey("videoId")) {
                        callback.onUploadSucceed(reply.getString("videoId"), reply.getString("imageUrl"));
                    } else {
                        callback.onUploadFailed(reply.getString("code"), reply.getString("message"));
                    }
                } catch (Exception e) {
                    callback.onUploadFailed("UploadFailed", String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private RequestBody counted(final File file, final long total, final long[] sent, final VODSVideoUploadCallback callback) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                byte[] buffer = new byte[8192];
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        awaitResumed();
                        sink.write(buffer, 0, n);
                        sent[0] += n;
                        callback.onUploadProgress(sent[0], total);
                    }
                }
            }
        };
    }
}
