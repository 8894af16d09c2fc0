/*
 * Checks the share flow end to end without real apps. WeChat is faked by an installed package
 * carrying the signature the WeChat SDK checks, QQ by a resolvable send intent, and what would be
 * sent is read back from the started intent. Shares enter three ways: GameUSDKSharePlugin.share
 * with ShareOptions, ShareCore.shareFromJS with a JSON string, and
 * ShareCore.with(...).oneKeyShare. Failures surface as callback codes, or as a toast for JSON
 * shares. The scene picks the target (1 chat, 2 timeline, 3 QQ) and the type picks the config (1
 * text, 2 image, 3 URL).
 */
package com.game.usdk.plugin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;

import com.game.usdk.GameUSDKSharePlugin;
import com.game.usdk.plugin.share.config.ImageShareConfig;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.TextShareConfig;
import com.game.usdk.plugin.share.config.UrlShareConfig;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@Config(shadows = ShareTest.DevicePngBitmap.class)
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Android's PNG encoder ignores the quality; Robolectric's legacy one reads quality 100 as "no
     * compression", which would make every thumbnail exceed WeChat's limit.
     */
    @Implements(Bitmap.class)
    public static class DevicePngBitmap extends ShadowLegacyBitmap {
        @Implementation
        @Override
        protected boolean compress(Bitmap.CompressFormat format, int quality, OutputStream stream) {
            // Only PNG has its quality replaced; every other format passes the caller's quality
            // through unchanged.
            return super.compress(format, format == Bitmap.CompressFormat.PNG ? 0 : quality, stream);
        }
    }

    private Activity activity;
    private final List<String> results = new ArrayList<>();
    /**
     * Records outcomes as "success" or "fail <code>" so a test can compare the whole sequence at
     * once.
     */
    private final IShareCallback callback = new IShareCallback() {
        public void shareSuccess() { results.add("success"); }
        public void shareFail(int code, String msg) { results.add("fail " + code); }
    };

    /** Installs a WeChat app whose signature is the one the WeChat SDK expects. */
    @Before
    public void installWeChat() throws Exception {
        // The expected signature is read from the WeChat SDK's own private constant, so the fake
        // install matches whatever value the SDK checks.
        Field field = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        field.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) field.get(null))};
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Installing the package on the activity's package manager makes WeChat appear to be
        // present.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private static ShareOptions options(int scene, String appId, int type, com.game.usdk.plugin.share.config.BaseShareConfig config) {
        return new ShareOptions.Builder().appId(appId).scene(scene).type(type, config).build();
    }

    /** What WeChat receives from the last started activity. */
    private SendMessageToWX.Req weChatRequest() {
        // Consumes the intent and rebuilds the request from its extras, the way WeChat reads it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        return new SendMessageToWX.Req(intent.getExtras());
    }

    @Test
    public void textToChatReachesWeChat() {
        TextShareConfig text = new TextShareConfig();
        text.setContent("来玩吧");
        text.setDesc("desc");
        new GameUSDKSharePlugin().share(activity, options(1, "wx123", 1, text), callback);

        SendMessageToWX.Req req = weChatRequest();
        // Scene 1 maps to a WeChat chat session.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("来玩吧", ((WXTextObject) req.message.mediaObject).text);
    }

    @Test
    public void jsonUrlShareReachesWeChatTimelineWithTheLink() {
        ShareCore.instance().shareFromJS(activity, "{\"scene\":2,\"type\":3,\"appId\":\"wx123\",\"config\":{\"url\":"
                + "{\"shareUrl\":\"https://game.example/p\",\"thumbUrl\":\"\",\"title\":\"T\",\"desc\":\"D\"}}}");

        SendMessageToWX.Req req = weChatRequest();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://game.example/p", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        // An empty thumbUrl still yields thumbnail data.
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void failuresAfterAGoodShareReachTheirOwnCallbackAndSendNothing() {
        String page = "{\"scene\":1,\"type\":3,\"appId\":\"wx123\",\"config\":{\"url\":"
                + "{\"shareUrl\":\"https://game.example/h5\",\"title\":\"T\",\"desc\":\"D\"";
        ShareCore.instance().shareFromJS(activity, page + ",\"thumbUrl\":\"\"}}}");
        weChatRequest();

        // When the thumbUrl key is missing entirely, the JSON share fails with code -1. A toast
        // reading "share failed (error code -1)" is shown and nothing is started.
        ShareCore.instance().shareFromJS(activity, page + "}}}");
        assertEquals("分享失败（错误码-1）", ShadowToast.getTextOfLatestToast());
        assertSame(null, shadowOf(activity).getNextStartedActivity());
        // Null options reach the callback as -1. The JSON failure above has no callback, so
        // results holds only this entry.
        new GameUSDKSharePlugin().share(activity, null, callback);
        assertEquals(Arrays.asList("fail -1"), results);
    }

    @Test
    public void imageUrlIsDownloadedAndReachesWeChat() throws Exception {
        MockWebServer server = new MockWebServer();
        // Reads the SDK's own icon from the source tree, so the test must run from the module
        // root.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/gus_app_icon.png").toPath());
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        server.start();
        ShareCore.instance().shareFromJS(activity, "{\"scene\":1,\"type\":2,\"appId\":\"wx123\",\"config\":{\"image\":"
                + "{\"imageUrl\":\"" + server.url("/a.png") + "\",\"imageDesc\":\"\"}}}");
        Intent intent = null;
        // The download finishes off the test thread, so the test polls for up to about 3 s and
        // idles the looper so the result can be delivered.
        for (int i = 0; i < 300 && intent == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        server.shutdown();

        assertTrue(new SendMessageToWX.Req(intent.getExtras()).message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void aFailedDownloadOrIconFailsTheShareAndClosesItsDialog() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        ImageShareConfig image = new ImageShareConfig();
        image.setImageUrl(server.url("/a.png").toString());
        // Shutting the server down after taking its URL makes the download fail to connect.
        server.shutdown();
        new GameUSDKSharePlugin().share(activity, options(1, "wx123", 2, image), callback);
        for (int i = 0; i < 300 && results.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The failed download reports -2 and dismisses the dialog the share opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.icon = android.R.color.black;
        UrlShareConfig url = new UrlShareConfig();
        url.setShareUrl("https://game.example/p");
        new GameUSDKSharePlugin().share(activity, options(1, "wx123", 3, url), callback);
        // This failure is reported synchronously, so no polling is needed before checking the
        // dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("fail -2", "fail -2"), results);
        assertSame(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void qqSceneHandsTheLinkToQQAndReportsSuccess() {
        // Registering a resolver for ACTION_SEND aimed at the QQ package makes QQ look installed.
        Intent qq = new Intent(Intent.ACTION_SEND).setPackage(Tencent.QQ_PACKAGE);
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = Tencent.QQ_PACKAGE;
        info.activityInfo.name = "QQShareActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(qq, info);
        UrlShareConfig url = new UrlShareConfig();
        url.setShareUrl("https://game.example/qq");
        url.setTitle("T");
        new GameUSDKSharePlugin().share(activity, options(3, "1101", 3, url), callback);

        // Scene 3 hands the link over as the targetUrl extra of an intent for the QQ package, and
        // success is reported at once.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Tencent.QQ_PACKAGE, intent.getPackage());
        assertEquals("https://game.example/qq", intent.getStringExtra("targetUrl"));
        assertEquals(Arrays.asList("success"), results);
    }

    @Test
    public void missingAppIdAsksForParamsThenRealShareContinues() {
        final List<ShareOptions> asked = new ArrayList<>();
        ShareCore.instance().setShareInnerParamsCallback(new IShareInnerParamsCallback() {
            public void requestShareParams(ShareOptions shareOptions) { asked.add(shareOptions); }
        });
        TextShareConfig text = new TextShareConfig();
        text.setContent("hi");
        ShareOptions options = options(1, "", 1, text);
        // An empty app id does not share. It passes the same options object to the params callback
        // so the game can fill it in.
        ShareCore.instance().with(activity).oneKeyShare(options, callback);
        assertEquals(Arrays.asList(options), asked);

        options.setAppId("wx123");
        // realShare continues with the completed options and the context that with bound above.
        ShareCore.instance().realShare(options);
        assertEquals("hi", ((WXTextObject) weChatRequest().message.mediaObject).text);
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        // Type 1 expects a text config, so passing a URL config fails with -3.
        ShareCore.instance().with(activity).oneKeyShare(options(1, "wx123", 1, new UrlShareConfig()), callback);
        // An unknown type fails with -2. This call reuses the context bound by with on the
        // previous line.
        ShareCore.instance().oneKeyShare(options(1, "wx123", 9, new TextShareConfig()), callback);
        Field context = ShareCore.class.getDeclaredField("refContext");
        context.setAccessible(true);
        // Clearing the private context through reflection makes the next share fail with -1.
        context.set(ShareCore.instance(), null);
        ShareCore.instance().oneKeyShare(options(1, "wx123", 1, new TextShareConfig()), callback);
        assertEquals(Arrays.asList("fail -3", "fail -2", "fail -1"), results);

        // Through JSON the same unknown type shows error -2 as a toast and starts nothing.
        ShareCore.instance().shareFromJS(activity, "{\"scene\":1,\"type\":9,\"appId\":\"wx123\"}");
        assertEquals("分享失败（错误码-2）", ShadowToast.getTextOfLatestToast());
        assertSame(null, shadowOf(activity).getNextStartedActivity());
    }
}
