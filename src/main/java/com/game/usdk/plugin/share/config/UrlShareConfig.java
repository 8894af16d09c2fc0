/*
 * Holds a web page share: the link, title and description, plus a thumbnail given either as a
 * Bitmap or as a URL. WxShareScene uses thumbBmp first, then downloads thumbUrl, then falls back
 * to the app icon. All fields start as null.
 */
package com.game.usdk.plugin.share.config;

import android.graphics.Bitmap;

public class UrlShareConfig extends BaseShareConfig {

    @Override
    public String toString() {
        return "UrlShareConfig{" +
                "title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", thumbBmp=" + thumbBmp +
                ", thumbUrl='" + thumbUrl + '\'' +
                '}';
    }

    private String title;
    private String desc;
    private String shareUrl;
    /**
     * WxShareScene recycles this during the share unless it is already 150x150, so it cannot be
     * reused afterwards.
     */
    private Bitmap thumbBmp;
    private String thumbUrl;

    public String getDesc() {
        return desc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Bitmap getThumbBmp() {
        return thumbBmp;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setThumbBmp(Bitmap thumbBmp) {
        this.thumbBmp = thumbBmp;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
