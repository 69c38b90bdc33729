/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload; a cloud service
 * that can't be reached here): what one upload sends: files, STS credentials and video details.
 */
package com.alibaba.sdk.android.vod.upload.session;

import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;

public class VodSessionCreateInfo {
    /**
     * The upload in this stub never sends accessKeySecret or requestID and ignores isTranscode,
     * whereas the SDK signs its requests with the secret and transcodes when asked.
     */
    public final String imagePath, videoPath, accessKeyId, accessKeySecret, securityToken, requestID, expriedTime;
    public final boolean isTranscode;
    public final SvideoInfo svideoInfo;
    public final VodHttpClientConfig vodHttpClientConfig;

    VodSessionCreateInfo(Builder b) {
        imagePath = b.imagePath;
        videoPath = b.videoPath;
        accessKeyId = b.accessKeyId;
        accessKeySecret = b.accessKeySecret;
        securityToken = b.securityToken;
        requestID = b.requestID;
        expriedTime = b.expriedTime;
        isTranscode = b.isTranscode;
        svideoInfo = b.svideoInfo;
        vodHttpClientConfig = b.vodHttpClientConfig;
    }

    public static class Builder {
        String imagePath, videoPath, accessKeyId, accessKeySecret, securityToken, requestID, expriedTime;
        boolean isTranscode;
        SvideoInfo svideoInfo;
        VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder().build();

        public Builder setImagePath(String v) {
            imagePath = v;
            return this;
        }

        public Builder setVideoPath(String v) {
            videoPath = v;
            return this;
        }

        public Builder setAccessKeyId(String v) {
            accessKeyId = v;
            return this;
        }

        public Builder setAccessKeySecret(String v) {
            accessKeySecret = v;
            return this;
        }

        public Builder setSecurityToken(String v) {
            securityToken = v;
            return this;
        }

        public Builder setRequestID(String v) {
            requestID = v;
            return this;
        }

        public Builder setExpriedTime(String v) {
            expriedTime = v;
            return this;
        }

        public Builder setIsTranscode(boolean v) {
            isTranscode = v;
            return this;
        }

        public Builder setSvideoInfo(SvideoInfo v) {
            svideoInfo = v;
            return this;
        }

        public Builder setVodHttpClientConfig(VodHttpClientConfig v) {
            vodHttpClientConfig = v;
            return this;
        }

        public VodSessionCreateInfo build() {
            return new VodSessionCreateInfo(this);
        }
    }
}
