/*
 * Runnable example of a game using the SDK. It registers its own lifecycle listener through
 * meta-data, starts GameUSDKApplication by hand, and then shares a link through the share plugin
 * that PluginFactory returns. Output goes to standard out and nothing is asserted, so the example
 * shows the call order rather than checking it. The listener's onProxyCreate initializes
 * DeviceInfo before reading from it.
 */
package com.game.usdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.galrotor.component.deviceinfo.DeviceInfo;
import com.game.usdk.GameUSDKApplication;
import com.game.usdk.PluginFactory;
import com.game.usdk.interfaces.IApplicationListener;
import com.game.usdk.plugin.share.IShareCallback;
import com.game.usdk.plugin.share.config.ShareOptions;
import com.game.usdk.plugin.share.config.UrlShareConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A game using the SDK, started under Robolectric: mvn -q test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

    /** The game's lifecycle hook, named in the APPLICATION_PROXY_NAME meta-data. */
    public static class GameListener implements IApplicationListener {
        public void onProxyAttachBaseContext(Context base) {
            System.out.println("[game] attached to " + base.getPackageName());
        }

        public void onProxyConfigurationChanged(Configuration config) {
            System.out.println("[game] configuration changed");
        }

        public void onProxyCreate() {
            // init comes before the getters on the next line, which read from the context it
            // stores.
            DeviceInfo.init(RuntimeEnvironment.getApplication(), "example");
            System.out.println("[game] created on " + DeviceInfo.getDeviceModel() + ", screen "
                    + DeviceInfo.getScreenResolutionRatio() + ", memory " + DeviceInfo.getFormattedTotalMemory());
        }

        public void onProxyTerminate() {
            System.out.println("[game] terminated");
        }
    }

    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[host] started " + app.getClass().getName() + " from the manifest");
        // The game's manifest carries this meta-data; here it is added before the game's process starts.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("APPLICATION_PROXY_NAME", GameListener.class.getName());
        GameUSDKApplication game = new GameUSDKApplication();
        // The lifecycle is driven in Android's order, attach and then create;
        // onConfigurationChanged is left out because nothing changes here.
        game.attachBaseContext(((android.app.Application) app).getBaseContext());
        game.onCreate();
        // Robolectric terminates the application when the run ends, which reaches GameListener too.

        UrlShareConfig page = new UrlShareConfig();
        page.setShareUrl("https://game.example/invite");
        page.setTitle("Join me");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Scene 3 with app id "1101" takes the QQ path, as in ShareTest's QQ test, and type 3
        // pairs with the UrlShareConfig. The outcome is printed from the callback.
        PluginFactory.getInstance().getSharePlugin().share(activity,
                new ShareOptions.Builder().appId("1101").scene(3).type(3, page).build(), new IShareCallback() {
                    public void shareSuccess() {
                        System.out.println("[game] shared to QQ");
                    }

                    public void shareFail(int code, String msg) {
                        System.out.println("[game] share failed: " + code + " " + msg);
                    }
                });
    }
}
