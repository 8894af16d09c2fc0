/*
 * Fetches promotional activity settings from a server, shows list-type activities as web pages one
 * at a time, and shows a float-type activity as a floating icon. requestActivities stores the game
 * data and a weak context and posts the request; on success parseActivityResponse fills a queue
 * and a URL set, opens the first activity, and shows or removes the float view. As an Observer,
 * update opens the next queued activity with no delay whenever it is notified. A per-day counter
 * kept through DBUtil, keyed by activity, date, user and server, limits how often each list
 * activity appears.
 */
package com.game.usdk.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.game.usdk.GameUSDK;
import com.game.usdk.model.GameUActivitiesParams;
import com.game.usdk.model.GameUActivitiesResponse;
import com.game.usdk.model.GameUActivityFloatInfo;
import com.game.usdk.model.GameUActivityInfo;
import com.game.usdk.model.GameUGameData;
import com.game.usdk.weidget.floatview.ActivityFloatView;
import com.game.usdk.weidget.webview.WebViewUtils;
import com.game.usdk.xutils.SDKTools;
import com.game.usdk.xutils.http.net.SDKNetworkApi;
import com.game.usdk.xutils.http.net.SDKNetworkCallback;
import com.game.usdk.xutils.tools.log.LoggerU;
import com.game.usdk.xutils.tools.utils.CommonUtils;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.game.usdk.xutils.tools.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ArrayBlockingQueue;

public enum ActivitiesManager implements Observer {
    INSTANCE;

    public static final String KEY_FLOAT_CLICK    = "float_icon_open";
    public static final String KEY_FLOAT_CLOSE    = "float_icon_close";
    public static final int    TYPE_ACTIVITY_LIST = 0;
    public static final int    TYPE_ACTIVITY_FLOAT = 1;
    /**
     * Refreshed from the context on every showFloatView call.
     */
    public static int screenWidth  = 0; //屏幕宽度

    public static int screenHeight = 0; //屏幕高度

    /**
     * List activities not yet shown; the head is removed each time one is opened or skipped.
     */
    private ArrayBlockingQueue<GameUActivityInfo> activityQueue;
    /**
     * Page URLs of the current list, matched as prefixes in isActivityUrl.
     */
    private HashSet<String>                           activityUrlSet;
    private Handler                                activityHandler;
    /**
     * Lets update reach the context later without keeping it from being collected.
     */
    private WeakReference<Context>                 contextRef;
    private GameUGameData                             gameUGameData;
    private       ActivityFloatView floatView;

    /**
     * Returns true to mean "skip": when the limit is below 1 or today's count already reached it.
     * Otherwise it stores the incremented count before the page is shown. Example: limit 2, stored
     * 1 gives 1 < 2, stores 2 and returns false; the next call sees 2 >= 2 and returns true.
     */
    private boolean isDailyMaxTimes(Context context, int daily_show_times, String activityId) {
        if (daily_show_times < 1) {
            return true;
        }

        String timesKey = getDayKey(activityId);
        int todayTimes = DBUtil.getInteger(context, "db_usdk_game", timesKey);

        LoggerU.d("==> timesKey:" + timesKey + ",当前times:" + todayTimes + ",最大次数：" + daily_show_times);

        if (todayTimes >= daily_show_times) {
            LoggerU.w("活动页当日显示次数超限，不再显示：" + activityId);
            return true;
        }

        DBUtil.setInteger(context, "db_usdk_game", timesKey, ++todayTimes);
        return false;
    }

    /**
     * Does nothing until parseActivityResponse has created the handler.
     */
    private void openActivityUrl(final Context context, final GameUActivityInfo activityInfo) {
        if (activityInfo == null || context == null || activityHandler == null) {
            return;
        }

        int daily_show_times = activityInfo.daily_show_times;

        // Negative delays are clamped to zero on the shared info object itself.
        if (activityInfo.delay_show_seconds < 0) {
            activityInfo.delay_show_seconds = 0;
        }

        //判断每天显示次数
        if (isDailyMaxTimes(context, daily_show_times, activityInfo.activity_id)) {
            // A skipped activity recurses to the next queued one, so one call walks the queue
            // until an activity passes the daily check or the queue is empty.
            if (activityQueue == null || activityQueue.isEmpty()) {
                return;
            }
            openActivityUrl(context, activityQueue.poll());
            return;
        }

        // Only this one activity is scheduled; later ones wait for update. Delay is seconds turned
        // into milliseconds, e.g. 3 becomes 3000 ms on the main looper.
        activityHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoggerU.i("收到关闭通知，打开链接，活动id：" + activityInfo.activity_id);
                realOpenActivityUrl(context,  activityInfo.activity_id,activityInfo.page_url, TYPE_ACTIVITY_LIST);
            }
        }, activityInfo.delay_show_seconds * 1000);
    }

    private void parseActivityResponse(Context context, String data) {
        LoggerU.i("parseActivityResponse:" + data);

        //解析本次请求活动数据列表
        GameUActivitiesResponse gameUActivitiesResponse = JSON.parseObject(data, GameUActivitiesResponse.class);
        if(gameUActivitiesResponse == null) {
            return;
        }

        // 列表类型活动数据
        if (gameUActivitiesResponse.getActiveListConfig() != null && gameUActivitiesResponse.getActiveListConfig().size() > 0) {
            if (activityHandler == null) {
                // Main-looper handler, so the delayed open runs on the UI thread.
                activityHandler = new Handler(Looper.getMainLooper());
            }

            int activityCount = gameUActivitiesResponse.getActiveListConfig().size();
            LoggerU.i("getActiveListConfig size():" + activityCount);
            // A new queue sized to this list, so put() never waits for space.
            activityQueue = new ArrayBlockingQueue<GameUActivityInfo>(activityCount);

            if (activityUrlSet == null) {
                activityUrlSet = new HashSet<String>();
            }

            activityQueue.clear();
            activityUrlSet.clear();
            for (int i = 0; i < activityCount; i++) {
                try {
                    // ArrayBlockingQueue rejects null, so a null entry throws; the catch skips
                    // that entry and the loop goes on with the rest.
                    activityQueue.put(gameUActivitiesResponse.getActiveListConfig().get(i));
                    activityUrlSet.add(gameUActivitiesResponse.getActiveListConfig().get(i).page_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LoggerU.i("activityQueue size():" + activityQueue.size());

            // The first activity opens after its own delay; the rest are opened from update.
            GameUActivityInfo activity = activityQueue.poll();
            openActivityUrl(context, activity);
        }

        //浮窗类型活动数据
        if (gameUActivitiesResponse.getFloatIconConfig() != null) {
            // 给浮窗类型url拼参
            gameUActivitiesResponse.getFloatIconConfig().pageUrl = wrapUrlWithZoneAndRoleInfo(gameUActivitiesResponse.getFloatIconConfig().pageUrl, ActivitiesManager.TYPE_ACTIVITY_FLOAT);
            showFloatView(context, gameUActivitiesResponse.getFloatIconConfig());
        } else {
            destroyFloatView();
        }
    }

    /**
     * description: 为url添加用户信息
     */
    private String wrapUrlWithZoneAndRoleInfo(String pageUrl, int activityType) {
        // Without game data the URL is returned unchanged; otherwise five query parameters are
        // appended, e.g. "page?a=1" with type 1 becomes
        // "page?a=1&sid=…&sname=…&role_id=…&role_name=…&from_type=1".
        if (gameUGameData == null) {
            return pageUrl;
        }

        Uri.Builder uriBuilder = Uri.parse(pageUrl).buildUpon();
        uriBuilder.appendQueryParameter("sid", gameUGameData.getZoneId());
        uriBuilder.appendQueryParameter("sname", gameUGameData.getZoneName());
        uriBuilder.appendQueryParameter("role_id", gameUGameData.getRoleId());
        uriBuilder.appendQueryParameter("role_name", gameUGameData.getRoleName());
        uriBuilder.appendQueryParameter("from_type", activityType + "");

        return uriBuilder.toString();
    }

    /**
     * description: 删除浮窗
     */

    public synchronized void destroyFloatView() {
        LoggerU.d("FloatViewManager destroyFloatView：" + floatView);
        if (floatView != null) {
            try {
                floatView.hideView();
                floatView = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取当天时间key
     */
    public String getDayKey(String activityId) {
        // Format is "activityId_yyyyMMdd_uname_serverId" with the local date, so counts restart
        // each day and stay separate per user and server.
        String serverKey = DataReportManager.getInstance().getServerId();
        String uname = GameUSDK.getInstance().getGameUser().getUname();

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String formatDate = format.format(new Date());
        String key = activityId + "_" + formatDate + "_" + uname + "_" + serverKey;
        return key;
    }

    public boolean isActivityUrl(String targetUrl) {
        boolean isActivityUrl = false;
        if (TextUtils.isEmpty(targetUrl)) {
            return isActivityUrl;
        }

        // Pages opened from the float carry from_type=1 and always yield false.
        if (targetUrl.contains("from_type=" + ActivitiesManager.TYPE_ACTIVITY_FLOAT)) {
            LoggerU.i("从活动悬浮窗打开的活动页，返回false");
            return isActivityUrl;
        }

        if (activityUrlSet != null) {
            // Prefix matching still recognises list pages after wrapUrlWithZoneAndRoleInfo has
            // appended its parameters.
            for (String url : activityUrlSet) {
                if (targetUrl.startsWith(url)) {
                    isActivityUrl = true;
                    break;
                }
            }
        }

        return isActivityUrl;
    }

    public void onDestroy() {
        if (activityHandler != null) {
            // Cancels delayed opens that have not run yet.
            activityHandler.removeCallbacksAndMessages(null);
        }

        // The queue and URL set are created together in parseActivityResponse, so a non-null queue
        // implies a non-null set.
        if (activityQueue != null) {
            activityQueue.clear();
            activityUrlSet.clear();
        }

        destroyFloatView();

        LoggerU.w("ActivitiesManager onDestroy(), delay task is cancel! ");
    }

    /**
     * Adds user parameters, opens the web view titled "活动", and reports a click event only for the
     * float type.
     */
    public void realOpenActivityUrl(Context context, String activityId, String url, int activityType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        url = wrapUrlWithZoneAndRoleInfo(url, activityType);
        WebViewUtils.startWebView(context, url, "活动", null);

        if (ActivitiesManager.TYPE_ACTIVITY_FLOAT == activityType) {
            DataReportManager.getInstance().reportActivityFloatClickEvent(context, KEY_FLOAT_CLICK, activityId);
        }
    }

    /**
     * description: 弹窗功能
     */

    public void requestActivities(Context context, GameUGameData gameUGameData) {
        if (context == null) {
            return;
        }

        // Null game data is allowed: no role fields are sent and page URLs are left unwrapped.
        this.gameUGameData = gameUGameData;
        contextRef = new WeakReference<>(context);
        // The params object goes through JSON and back into a string map, giving flat form fields
        // for the POST.
        String params = JSON.toJSONString(new GameUActivitiesParams(context));
        HashMap<String, String> paramsMap = JSONObject.parseObject(params, new TypeReference<HashMap<String, String>>() {
        });
        if (gameUGameData != null) {
            paramsMap.put("sid", gameUGameData.getZoneId());
            paramsMap.put("sname", gameUGameData.getZoneName());
            paramsMap.put("role_id", gameUGameData.getRoleId());
            paramsMap.put("role_name", gameUGameData.getRoleName());
        }

        SDKNetworkApi api = new SDKNetworkApi(context, false);
        // The endpoint comes from the ACTIVITY_API_URL meta-data, with a built-in default when it
        // is absent.
        String url = SDKTools.getMetaData(context).getString("ACTIVITY_API_URL", "https://activity-api.example/?c=c_entrance&a=ys_icon&f=clientsdk&system=android");
        api.postRequest(url, paramsMap, new SDKNetworkCallback() {
            @Override
            public void onError(int errorCode, String msg, String data) {
                // Failures are only logged; the existing queue and float view are left as they
                // were.
                LoggerU.e("activity request onError: code:" + errorCode + ",msg:" + msg);
            }

            @Override
            public void onNetError(String target) {
                LoggerU.e("activity request onNetError: msg:" + target);
            }

            @Override
            public void onSuccess(int statusCode, String msg, String data) {
                LoggerU.i("activity request success: " + msg);

                //开始解析活动页请求
                parseActivityResponse(context, data);
            }
        });
    }

    /**
     * The context must be an Activity: it is cast before the try block, so any other context
     * throws to the caller.
     */
    public synchronized void showFloatView(Context context, final GameUActivityFloatInfo gameUActivityFloatInfo) {
        screenWidth = ScreenUtils.getScreenWidth(context);
        screenHeight = ScreenUtils.getScreenHeight(context);

        // A showing view is removed before the new config is checked, so an invalid config leaves
        // no float; a view that is not showing is kept and reused below.
        if (floatView != null && floatView.isShowing()) {
            destroyFloatView();
        }

        if (gameUActivityFloatInfo == null || TextUtils.isEmpty(gameUActivityFloatInfo.iconUrl) || TextUtils.isEmpty(gameUActivityFloatInfo.pageUrl)) {
            return;
        }

        //Activity已经不可用时不显示浮窗
        if (!CommonUtils.isValidActivity((Activity) context)) {
            return;
        }

        try {
            if (floatView == null) {
                floatView = new ActivityFloatView(context, gameUActivityFloatInfo);
            }

            // Config is set again so a reused view picks up the new icon and page.
            floatView.setFloatIconConfig(gameUActivityFloatInfo);
            LoggerU.d("FloatViewManager showFloatView：" + floatView);
            floatView.startFloatView((Activity) context);
        } catch (Exception e) {
            LoggerU.e("悬浮窗显示异常！");
            e.printStackTrace();
        }
    }

    @Override
    public void update(Observable observable, Object obj) {
        LoggerU.i("收到关闭通知，msg：" + obj + ",activityQueueSize:" + (activityQueue == null ? 0 : activityQueue.size()));
        // Any notification advances the queue; if the context has been collected, the polled
        // activity is dropped.
        if (activityQueue != null && !activityQueue.isEmpty()) {
            GameUActivityInfo activity = activityQueue.poll();
            if (contextRef != null && contextRef.get() != null && activity != null) {
                // Delay is reset so the next activity opens right after the previous one closes.
                activity.delay_show_seconds = 0;
                openActivityUrl(contextRef.get(), activity);
            }
        }
    }

    public void updateWindow(WindowManager.LayoutParams layoutParams) {
        if (floatView != null) {
            // Moves the float to the given window x and y.
            floatView.update(layoutParams.x, layoutParams.y, -1, -1);
        }
    }
}
