/*
 * Runs one share from start to end. A caller binds a Context with with(), then calls oneKeyShare
 * with options and a callback, or calls shareFromJS with a JSON string that parseShareJsonConfig
 * turns into options. When the options have no appId, a loading dialog is shown and the registered
 * inner params callback is asked for the parameters. Otherwise realShare picks a scene object by
 * scene number, initialises it and tells it to share. Failures at any step go through
 * errorCallback, which closes the dialog and reports to the current callback.
 */
package com.game.usdk.plugin.share;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.game.usdk.plugin.share.config.BaseShareConfig;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.plugin.share.scene.BaseShareScene;
import com.game.usdk.plugin.share.scene.DefaultShare;
import com.game.usdk.plugin.share.scene.QQShareScene;
import com.game.usdk.plugin.share.scene.WxShareScene;
import com.game.usdk.xutils.http.utils.LoadingBuilder;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.ToastUtil;
import com.tencent.mm.opensdk.utils.Log;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class ShareCore {

    /**
     * Created anew by each oneKeyShare. realShare and errorCallback dismiss it.
     */
    private Dialog loadingDialog;
    private IShareInnerParamsCallback shareInnerParamsCallback;

    /**
     * Replaced by every oneKeyShare, so errorCallback always reports to the callback of the latest
     * call.
     */
    private IShareCallback shareCallback;

    private ShareOptions shareOptions;

    private BaseShareScene shareScene;

    /**
     * Held weakly so the singleton does not keep the Context alive. getContext returns null once
     * it is collected.
     */
    private WeakReference<Context> refContext;

    private static ShareCore INSTANCE;

    /**
     * Created lazily on the first call and then shared, so scenes reach the current callback,
     * dialog and context through this one object.
     */
    public static ShareCore instance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareCore();
        }
        return INSTANCE;
    }

    private ShareCore() {
    }

    /**
     * Builds a fresh scene on every share, so no scene state carries over. Scene numbers other
     * than 1 to 3 get DefaultShare. The options are kept for getShareOptions.
     */
    private void init(Context context, ShareOptions shareOptions) {
        this.shareOptions = shareOptions;
        // scene 1 and 2 go to WeChat, 3 to QQ
        switch (shareOptions.getScene()) {
            case 1:
            case 2: {
                shareScene = new WxShareScene();
            }
            break;
            case 3: {
                shareScene = new QQShareScene();
            }
            break;
            default:
                shareScene = new DefaultShare();
                break;
        }
        shareScene.init(context, shareOptions);
    }

    /**
     * Missing keys fall back to scene 1, type 0 and an empty appId. For example,
     * {"type":2,"appId":"a","config":{"image":{"imageUrl":"u","imageDesc":"d"}}} gives scene 1 and
     * type 2 with an ImageShareConfig. Each chosen type needs all of its keys: getString throws on
     * a missing key, and a missing sub-object comes back null and throws on use. Either case lands
     * in the catch.
     */
    private ShareOptions parseShareJsonConfig(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);

            int scene = jsonObject.optInt("scene", 1);
            int type = jsonObject.optInt("type", 0);
            String appId = jsonObject.optString("appId", "");
            JSONObject config = jsonObject.optJSONObject("config");

            // This one is kept when config is absent or the type is not 1 to 3, and the scene's
            // type check then decides the outcome. Type 0 fails there with -2, and type 4 fails
            // with -3 because it needs a MiniProgramShareConfig.
            BaseShareConfig shareConfig = new TextShareConfig();

            if (config != null) {
                if (type == 1) {
                    JSONObject text = config.optJSONObject("text");
                    shareConfig = new TextShareConfig();
                    ((TextShareConfig) shareConfig).setContent(text.getString("content"));
                    ((TextShareConfig) shareConfig).setDesc(text.getString("desc"));
                } else if (type == 2) {
                    JSONObject image = config.optJSONObject("image");
                    shareConfig = new ImageShareConfig();
                    ((ImageShareConfig) shareConfig).setImageUrl(image.getString("imageUrl"));
                    ((ImageShareConfig) shareConfig).setImageDesc(image.getString("imageDesc"));
                } else if (type == 3) {
                    JSONObject url = config.optJSONObject("url");
                    shareConfig = new UrlShareConfig();
                    ((UrlShareConfig) shareConfig).setShareUrl(url.getString("shareUrl"));
                    ((UrlShareConfig) shareConfig).setThumbUrl(url.getString("thumbUrl"));
                    ((UrlShareConfig) shareConfig).setTitle(url.getString("title"));
                    ((UrlShareConfig) shareConfig).setDesc(url.getString("desc"));
                }
            }

            LoggerU.i("shareFromJS appId:" + appId);

            return new ShareOptions.Builder()
                    .appId(appId)
                    .scene(scene)
                    .type(type, shareConfig)
                    .build();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse failure gives no options, and oneKeyShare then reports the empty-options error.
        return null;
    }

    /**
     * Reads the field, not getShareCallback, so when no callback is set the error is only logged.
     * It is public because scenes report their failures through it.
     */
    public void errorCallback(int code, String msg) {
        Log.e("GameUSDK", "code: " + code + " ,msg: " + msg);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (shareCallback != null) {
            shareCallback.shareFail(code, msg);
        }
    }

    public Context getContext() {
        if (refContext != null) {
            return refContext.get();
        }
        return null;
    }

    /**
     * Creates a DefaultShareCallback on first need and keeps it in the field, so later
     * errorCallback calls reach it too.
     */
    public IShareCallback getShareCallback() {
        if (shareCallback == null) {
            shareCallback = new DefaultShareCallback();
        }
        return shareCallback;
    }

    /**
     * Returns null until setShareInnerParamsCallback has been called.
     */
    public IShareInnerParamsCallback getShareInnerParamsCallback() {
        return shareInnerParamsCallback;
    }

    public ShareOptions getShareOptions() {
        return shareOptions;
    }

    /**
     * need handle if appId is null
     */
    public void oneKeyShare(final ShareOptions shareOptions, final IShareCallback iShareCallback) {
        // Stored before the checks so that their errors reach this call's callback.
        shareCallback = iShareCallback;
        if (refContext == null || refContext.get() == null) {
            errorCallback(-1, "分享的Context不能为空，请先设置");
            return;
        }

        if (shareOptions == null) {
            errorCallback(-1, "分享参数不能为空，请先设置");
            return;
        }

        // Created on both paths but shown only on the path that waits for parameters. realShare
        // dismisses it in either case.
        loadingDialog = LoadingBuilder.createDialog(getContext(), "分享中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);

        if (TextUtils.isEmpty(shareOptions.getAppId())) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            // The inner params callback must be set beforehand, because it is called without a
            // null check. The dialog stays up until realShare or errorCallback closes it.
            getShareInnerParamsCallback().requestShareParams(shareOptions);
        } else {
            realShare(shareOptions);
        }
    }

    /**
     * It is public, so options can arrive here from outside oneKeyShare. It therefore checks appId
     * again, and an empty appId fails with -1 before any scene is built.
     */
    public void realShare(final ShareOptions shareOptions) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        if (shareOptions == null || TextUtils.isEmpty(shareOptions.getAppId())) {
            errorCallback(-1, "AppID等必要参数不能为空！");
            return;
        }

        // Uses the context bound by with(). If that context has been collected, the scene's init
        // gets null.
        init(refContext.get(), shareOptions);

        if (shareScene != null) {
            // Any Throwable from the scene, errors included, becomes a -2 failure carrying its
            // message.
            try {
                shareScene.share(shareOptions);
            } catch (Throwable e) {
                e.printStackTrace();
                errorCallback(-2, e.getMessage());
            }
        }
    }

    public void setShareInnerParamsCallback(IShareInnerParamsCallback l) {
        shareInnerParamsCallback = l;
    }

    /**
     * An empty config returns silently, with no callback and no toast.
     */
    public void shareFromJS(final Context context, String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }

        // The anonymous callback keeps the default failure handling and adds a toast that shows
        // the error code.
        with(context).oneKeyShare(parseShareJsonConfig(config), new DefaultShareCallback() {
            @Override
            public void shareFail(int code, String msg) {
                super.shareFail(code, msg);
                ToastUtil.toast(context, "分享失败（错误码" + code + "）");
            }
        });
    }

    /**
     * A null context keeps the previous binding. Returns this for chaining, as shareFromJS does.
     */
    public ShareCore with(Context context) {
        if (context != null) {
            refContext = new WeakReference<Context>(context);
        }
        return this;
    }

}
