/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload; a cloud service
 * that can't be reached here): retries and timeouts of the upload.
 */
package com.alibaba.sdk.android.vod.upload.session;

public class VodHttpClientConfig {
    public final int maxRetryCount;
    public final int connectionTimeout;
    public final int socketTimeout;

    VodHttpClientConfig(Builder b) {
        maxRetryCount = b.maxRetryCount;
        connectionTimeout = b.connectionTimeout;
        socketTimeout = b.socketTimeout;
    }

    public static class Builder {
        int maxRetryCount;
        int connectionTimeout = 15000;
        int socketTimeout = 15000;

        public Builder setMaxRetryCount(int count) {
            maxRetryCount = count;
            return this;
        }

        public Builder setConnectionTimeout(int millis) {
            connectionTimeout = millis;
            return this;
        }

        public Builder setSocketTimeout(int millis) {
            socketTimeout = millis;
            return this;
        }

        public VodHttpClientConfig build() {
            return new VodHttpClientConfig(this);
        }
    }
}
