/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves: sends a request
 * with okhttp and calls back on the main thread. A status of 300 or more, or a request that
 * fails, goes to onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this; // replies are never cached here
    }

    public HttpUtils configTimeout(int timeout) {
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        Request request;
        try {
            request = build(method, url, params);
        } catch (Exception e) {
            fail(callBack, new HttpException(e.getMessage(), e));
            return;
        }
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage(), e));
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String text = response.body().string();
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code < 300) {
                            callBack.onSuccess(new ResponseInfo<T>(code, (T) text));
                        } else {
                            // The exception here carries the response body as its message and no
                            // status code, whereas xUtils builds it from the status code and
                            // reason phrase and passes the reason phrase as the message.
                            callBack.onFailure(new HttpException(text, null), text);
                        }
                    }
                });
            }
        });
    }

    private static <T> void fail(final RequestCallBack<T> callBack, final HttpException e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }

    private static Request build(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : params.headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
        if (method == HttpRequest.HttpMethod.GET) {
            return request.get().build();
        }
        if (!params.files.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, File> file : params.files.entrySet()) {
                multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            return request.post(multipart.build()).build();
        }
        byte[] bytes = params.bodyEntity == null ? new byte[0] : EntityUtils.toByteArray(params.bodyEntity);
        String type = params.contentType == null ? "application/octet-stream" : params.contentType;
        return request.post(RequestBody.create(MediaType.parse(type), bytes)).build();
    }
}
