/*
 * Stand-in for the Aliyun VOD upload SDK (com.alibaba.sdk.android.vod.upload; a cloud service
 * that can't be reached here): the video's title, description and category.
 */
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {
    public String title;
    public String desc;
    public Integer cateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCateId(Integer cateId) {
        this.cateId = cateId;
    }
}
