/*
 * Sends text, image and web page shares to WeChat through the OpenSDK IWXAPI. ShareCore calls init
 * with the options, which creates and registers the API for the appId and shows a loading dialog.
 * BaseShareScene.share then calls one of the overridden hooks. Image and web page shares first get
 * a bitmap, from the config, from a download or, for web pages, from the app icon. They then scale
 * it to a 150x150 thumbnail, encode it as PNG and send the request. Each send dismisses the
 * dialog, and failures go through shareFail to ShareCore.errorCallback.
 */
package com.game.usdk.plugin.share.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.xutils.ImageDownLoader;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WxShareScene extends BaseShareScene {
    /**
     * Both sides are forced to this size, so the aspect ratio is not kept: a 300x100 image becomes
     * a 150x150 thumbnail.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Created in init only when both the context and the appId are present. The send paths use it,
     * so init must have completed first.
     */
    private IWXAPI api;
    public String appId;
    /**
     * Held weakly so the scene does not keep the Context alive. The image path and the app icon
     * path stop early once it is cleared.
     */
    private WeakReference<Context> refContext;

    /**
     * A bitmap in the config wins over the URL. The download uses ShareCore's context, and the
     * send happens inside its listener.
     */
    @Override
    public void imageShare(ImageShareConfig imageShareConfig) {
        super.imageShare(imageShareConfig);

        if (refContext.get() == null){
            return;
        }

        if (imageShareConfig.getBitmap() != null) {
            internalImageShare(imageShareConfig.getBitmap());
        } else if (!TextUtils.isEmpty(imageShareConfig.getImageUrl())) {
            ImageDownLoader.getInstance(ShareCore.instance().getContext())
                    .downloadImage(imageShareConfig.getImageUrl(), new ImageDownLoader.OnImageLoaderListener() {
                        @Override
                        public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                            internalImageShare(bitmap);
                        }
                    });
        } else {
            ShareCore.instance().errorCallback(-1, "图片分享必须设置图片的bitmap或者url");
        }
    }

    /**
     * Stops silently on a null context or an empty appId, leaving api unset. ShareCore.realShare
     * already refuses an empty appId before it calls this.
     */
    @Override
    public void init(Context context, ShareOptions shareOptions) {
        if (context == null) {
            return;
        }
        this.refContext = new WeakReference<Context>(context);
        this.appId = shareOptions.getAppId();
        if (TextUtils.isEmpty(appId)) {
            Log.e("GameUSDK", "Share AppId必须设置，不能为空");
            return;
        }

        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);

        // Registers the appId again each time this action is broadcast.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(appId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        // This dialog belongs to the scene and is separate from ShareCore's. Each send path and
        // shareFail dismiss it.
        loadingDialog = LoadingBuilder.createDialog(context, "加载中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    /**
     * The content becomes the text object and desc becomes the message description. No bitmap is
     * needed, so this sends at once.
     */
    @Override
    public void textShare(TextShareConfig textShareConfig) {
        super.textShare(textShareConfig);

        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = textShareConfig.getContent();

        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxTextObject;
        wxMediaMessage.description = textShareConfig.getDesc();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix followed by the current milliseconds tags the request, for example
        // "text1234" at 1234 ms.
        req.transaction = buildTransaction("text");
        req.message = wxMediaMessage;
        req.scene = getWxScene();
        api.sendReq(req);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Tries the thumbnail sources in order: thumbBmp, then a download of thumbUrl, then the app
     * icon.
     */
    @Override
    public void urlShare(final UrlShareConfig urlShareConfig) {
        super.urlShare(urlShareConfig);

        Bitmap bitmap = urlShareConfig.getThumbBmp();
        if (bitmap == null) {
            if (!TextUtils.isEmpty(urlShareConfig.getThumbUrl())) {
                ImageDownLoader.getInstance(ShareCore.instance().getContext())
                        .downloadImage(urlShareConfig.getThumbUrl(), new ImageDownLoader.OnImageLoaderListener() {
                            @Override
                            public void onImageLoaded(Bitmap bitmap, String imageUrl) {
                                internalUrlShare(urlShareConfig, bitmap);
                            }
                        });
            } else {
                if (refContext.get() == null){
                    return;
                }

                // Falls back to the app's own icon scaled to 150x150. The cast needs a
                // BitmapDrawable. Another drawable type or a null icon throws here, and the share
                // then fails with -2.
                try {
                    LoggerU.i("使用默认icon作为thumb");
                    bitmap = ((BitmapDrawable) getAppIcon(refContext.get(), refContext.get().getPackageName())).getBitmap();
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                    internalUrlShare(urlShareConfig, thumbBmp);
                } catch (Exception e) {
                    e.printStackTrace();
                    shareFail(-2, e.getMessage());
                }
            }
        } else {
            internalUrlShare(urlShareConfig, bitmap);
        }
    }

    @Override
    protected void wLog(String msg) {
        LoggerU.i("[WXShareScene] " + msg);
    }

    /**
     * Returns null for a null context or when the lookup throws. The exception is only printed.
     */
    private Drawable getAppIcon(Context context, String packageName) {
        if (context == null) {
            return null;
        }
        Drawable drawable = null;
        try {
            PackageManager pm = context.getPackageManager();
            drawable = pm.getApplicationInfo(packageName, 0).loadIcon(pm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * A null type yields only the millisecond count.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Scene 1 sends to a chat session and any other number sends to the timeline; ShareCore routes
     * only 1 and 2 here. It reads shareOptions, which BaseShareScene.share sets, so it works only
     * after share has started.
     */
    private int getWxScene() {
        return shareOptions.getScene() == 1 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
    }

    /**
     * Closes this scene's loading dialog and reports the failure to the share's callback.
     */
    private void shareFail(int code, String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ShareCore.instance().errorCallback(code, msg);
    }

    /**
     * A null bitmap, e.g. from a failed download, sends nothing and fails the share with -2.
     */
    private void internalImageShare(Bitmap bitmap) {
        if (bitmap == null) {
            shareFail(-2, "图片下载失败");
            return;
        }

        // The image object takes the full bitmap and is built before that bitmap is recycled
        // below.
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = wxImageObject;
        // Scaled before recycling because scaling needs the source pixels. After this the caller's
        // bitmap is unusable, and bmpToByteArray recycles the thumbnail. A bitmap that is already
        // 150x150 can come back as the thumbnail itself; it is then encoded and not recycled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, thumbBmp != bitmap);

        // Built the same way as in textShare, with the scene chosen by getWxScene.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = wxMediaMessage;
        req.scene = getWxScene();
        api.sendReq(req);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Same as internalImageShare: a null bitmap fails the share with -2.
     */
    private void internalUrlShare(final UrlShareConfig urlShareConfig, Bitmap bitmap) {
        LoggerU.i("internalUrlShare:" + urlShareConfig.toString());

        if (bitmap == null) {
            shareFail(-2, "图片下载失败");
            return;
        }

        // The link comes from shareUrl, while title and desc go on the message.
        WXWebpageObject wxWebpageObject = new WXWebpageObject();
        wxWebpageObject.webpageUrl = urlShareConfig.getShareUrl();

        WXMediaMessage wxMediaMessage = new WXMediaMessage(wxWebpageObject);
        wxMediaMessage.title = urlShareConfig.getTitle();
        wxMediaMessage.description = urlShareConfig.getDesc();

        // Scaled before recycling because scaling needs the source pixels. This recycles the
        // caller's thumbBmp or the scaled icon, unless it is already 150x150 and comes back as the
        // thumbnail itself; it is then encoded and not recycled.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        if (thumbBmp != bitmap) {
            bitmap.recycle();
        }
        wxMediaMessage.thumbData = bmpToByteArray(thumbBmp, thumbBmp != bitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = wxMediaMessage;
        req.scene = getWxScene();
        api.sendReq(req);

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

}
