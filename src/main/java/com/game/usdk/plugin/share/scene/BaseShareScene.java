/*
 * Base for platform share scenes. share() stores the options and their config, then routes type
 * numbers 1 to 4 to the text, image, URL or mini program hook, after checking that the config has
 * the matching class. A mismatch reports -3 and an unknown type reports -2, both through
 * ShareCore.errorCallback. The hooks here only log, so a subclass sends a share only through the
 * hooks it overrides. bmpToByteArray is the shared helper that turns a thumbnail into PNG bytes.
 */
package com.game.usdk.plugin.share.scene;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.game.usdk.plugin.share.ShareCore;
import com.game.usdk.plugin.share.config.BaseShareConfig;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.MiniProgramShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.game.usdk.plugin.share.type.IShareType;
import com.game.usdk.xutils.tools.log.LoggerU;

import java.io.ByteArrayOutputStream;

public abstract class BaseShareScene implements IShareScene, IShareType {
    protected Dialog loadingDialog;
    protected BaseShareConfig shareConfig;
    protected ShareOptions shareOptions;

    @Override
    public abstract void init(Context context, ShareOptions shareOptions);

    @Override
    public void share(ShareOptions shareOptions) {
        // Kept in fields so subclass code that runs later, such as WxShareScene.getWxScene, can
        // read the scene number.
        this.shareOptions = shareOptions;
        this.shareConfig = shareOptions.getBaseShareConfig();
        int shareType = shareOptions.getType();

        LoggerU.i("share appId:" + shareOptions.getAppId());

        // 1 text, 2 image, 3 url, 4 mini program
        if (shareType == 1) {
            // instanceof is false for a null config, so a missing config reports -3 rather than
            // throwing.
            if (shareConfig instanceof TextShareConfig) {
                textShare((TextShareConfig) shareConfig);
            } else {
                ShareCore.instance().errorCallback(-3, "分享类型错误，TEXT 分享类型未设置 TextShareConfig");
            }
        } else if (shareType == 2) {
            if (shareConfig instanceof ImageShareConfig) {
                imageShare((ImageShareConfig) shareConfig);
            } else {
                ShareCore.instance().errorCallback(-3, "分享类型错误，IMAGE 分享类型未设置 ImageShareConfig");
            }
        } else if (shareType == 3) {
            if (shareConfig instanceof UrlShareConfig) {
                urlShare((UrlShareConfig) shareConfig);
            } else {
                ShareCore.instance().errorCallback(-3, "分享类型错误，URL 分享类型未设置 UrlShareConfig");
            }
        } else if (shareType == 4) {
            if (shareConfig instanceof MiniProgramShareConfig) {
                miniProgramShare((MiniProgramShareConfig) shareConfig);
            } else {
                ShareCore.instance().errorCallback(-3, "分享类型错误，MINI PROGRAM 分享类型未设置 MiniProgramShareConfig");
            }
        } else {
            // Type 0, the default when the JSON has no type key, ends here.
            ShareCore.instance().errorCallback(-2, "未知的分享类型");
        }
    }

    @Override
    public void textShare(TextShareConfig textShareConfig) {
        wLog("textShare()");
    }

    @Override
    public void imageShare(ImageShareConfig imageShareConfig) {
        wLog("imageShare()");
    }

    @Override
    public void urlShare(UrlShareConfig urlShareConfig) {
        wLog("urlShare()");
    }

    @Override
    public void miniProgramShare(MiniProgramShareConfig miniProgramShareConfig) {
        wLog("miniProgramShare()");
    }

    /**
     * PNG is lossless, so the quality value of 100 does not change the bytes. Recycling happens
     * after encoding, so pass needRecycle as true only when the bitmap is not used again. The log
     * line reports the byte count.
     */
    protected byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        LoggerU.i("result size:" + result.length + "less :" + (result.length < 32768));
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private byte[] compress(final Bitmap bmp, final long maxSize, final int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, quality, output);
        byte[] res = output.toByteArray();
        if (res.length > maxSize) {
            compress(bmp, maxSize, quality - 10);
        } else {
            bmp.recycle();
        }
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Subclasses override this to change the log tag.
     */
    protected void wLog(String msg) {
        LoggerU.i("[BaseShareScene] " + msg);
    }

}
