/*
 * Shares web pages and images to QQ through the Tencent SDK. init builds the Tencent instance from
 * the options' app id and keeps the context, which must be an Activity because every share casts
 * it. One listener forwards QQ's results: success goes to the ShareCore callback, and errors and
 * cancellation go to ShareCore.errorCallback. Images given by URL are downloaded first. Bitmaps
 * are saved as PNG files in the cache directory and shared by their local path.
 */
package com.game.usdk.plugin.share.scene;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.xutils.ImageDownLoader;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

/**
 * QQ scene (scene 3): web pages and images through Tencent.shareToQQ.
 */
public class QQShareScene extends BaseShareScene {

    /**
     * Null until init runs, and both share paths dereference it, so init must come first.
     */
    private Tencent tencent;
    private Context context;

    /**
     * Used by both the link and image paths, so every QQ result is reported the same way.
     */
    private final IUiListener listener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            ShareCore.instance().getShareCallback().shareSuccess();
        }

        @Override
        public void onError(UiError uiError) {
            ShareCore.instance().errorCallback(uiError.errorCode, uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            // Cancellation is reported as a failure with code -4.
            ShareCore.instance().errorCallback(-4, "QQ分享已取消");
        }
    };

    @Override
    public void init(Context context, ShareOptions shareOptions) {
        this.context = context;
        tencent = Tencent.createInstance(shareOptions.getAppId(), context);
    }

    @Override
    public void urlShare(UrlShareConfig urlShareConfig) {
        super.urlShare(urlShareConfig);
        Bundle params = new Bundle();
        // Uses QQ's default link share: title, summary, target URL and a thumbnail URL.
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, urlShareConfig.getTitle());
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, urlShareConfig.getDesc());
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, urlShareConfig.getShareUrl());
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, urlShareConfig.getThumbUrl());
        // Throws ClassCastException if init was given a context that isn't an Activity.
        tencent.shareToQQ((Activity) context, params, listener);
    }

    @Override
    public void imageShare(ImageShareConfig imageShareConfig) {
        super.imageShare(imageShareConfig);
        // A bitmap takes priority over a URL; with neither, the share fails with code -1.
        if (imageShareConfig.getBitmap() != null) {
            shareImage(imageShareConfig.getBitmap());
        } else if (!TextUtils.isEmpty(imageShareConfig.getImageUrl())) {
            // On a cache hit, the listener runs at once on this thread. Otherwise ImageDownLoader
            // posts the result to the main thread after the download.
            ImageDownLoader.getInstance(context).downloadImage(imageShareConfig.getImageUrl(),
                    new ImageDownLoader.OnImageLoaderListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            // A null bitmap means the download or the decode failed.
                            if (bitmap == null) {
                                ShareCore.instance().errorCallback(-1, "图片下载失败：" + imageUrl);
                            } else {
                                shareImage(bitmap);
                            }
                        }
                    });
        } else {
            ShareCore.instance().errorCallback(-1, "图片分享必须设置图片的bitmap或者url");
        }
    }

    private void shareImage(Bitmap bitmap) {
        // The timestamped name gives each share its own file; nothing in this class deletes these
        // files.
        File file = new File(context.getCacheDir(), "qq_share_" + System.currentTimeMillis() + ".png");
        // try-with-resources closes the stream before the path reaches QQ. PNG is lossless, so the
        // quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            ShareCore.instance().errorCallback(-1, "图片保存失败：" + e.getMessage());
            // Returning here stops the share after a failed save, so QQ never gets a partial file.
            return;
        }
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, file.getAbsolutePath());
        tencent.shareToQQ((Activity) context, params, listener);
    }

    @Override
    protected void wLog(String msg) {
        // Prefixes each message this scene passes to wLog with the class name.
        super.wLog("[QQShareScene] " + msg);
    }
}
