/*
 * Holds the input for an image share: a Bitmap, or else an image URL to download, plus a
 * description. WxShareScene prefers the bitmap. The URL and description start as empty strings and
 * the bitmap as null.
 */
package com.game.usdk.plugin.share.config;

import android.graphics.Bitmap;

public class ImageShareConfig extends BaseShareConfig {
    private Bitmap bitmap;
    private String imageUrl = "";
    private String imageDesc = "";

    public ImageShareConfig() {
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getImageDesc() {
        return imageDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageDesc(String imageDesc) {
        this.imageDesc = imageDesc;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
