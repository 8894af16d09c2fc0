/*
 * Fetches a device OAID through a manufacturer-specific provider and caches it in shared
 * preferences, reporting through an AppIdsUpdater callback. getDeviceIds first delivers any cached
 * value synchronously, then looks up a fresh value on a new thread via getOAIDByPhoneBrand. The
 * fresh value is persisted and delivered again only when it differs from the cache. A single
 * process-wide instance holds the context it was first given, the current listener and the last
 * fetched value.
 */
package com.lanrato.gamessdk.modules.third;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.lanrato.gamessdk.modules.SdkLogger;
import com.lanrato.gamessdk.modules.device.oaid.AsusOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.DefaultOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.HuaweiOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.LenovoOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.MeizuOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.NubiaOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.OaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.OppoOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.SamsungOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.VivoOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.XiaomiOaidProvider;
import com.lanrato.gamessdk.modules.device.oaid.ZteOaidProvider;

public class OAIDManager {
  private static final String TAG = "OAIDManager2";

  /**
   * Context passed to the first getInstance call; contexts passed to later calls are ignored.
   */
  private Context mContext;

  private AppIdsUpdater mListener;

  /**
   * Written by the worker thread in getDeviceIds; holds "" rather than a literal "null" after a
   * failed fetch.
   */
  private String mCachedOAID = "";

  private static OAIDManager instance;

  private static final String NAME_SP_OAID = "SP_PHONE_DEVICE_INFO";
  private static final String KEY_SP_OAID = "KEY_DEVICE_OAID";
  private static final String NAME_FILE_OAID = "FILE_PHONE_DEVICE_INFO";

  private OAIDManager(Context context) {
    mContext = context;
  }

  public static OAIDManager getInstance(Context context) {
    if (instance == null) {
      synchronized (OAIDManager.class) {
        if (instance == null) {
          instance = new OAIDManager(context);
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    Log.i(TAG, "init() do nothing!");
  }

  /**
   * Replaced on every lookup, so it reflects the provider chosen by the most recent fetch.
   */
  private OaidProvider mOAIDImpl = null;

  private String getOAIDByPhoneBrand(Context context) {
    // Matching uses the upper-cased manufacturer, so letter case in the reported value does not
    // change the provider; any unmatched value falls to the default provider.
    String phoneBrand = Build.MANUFACTURER.toUpperCase();
    SdkLogger.info("current phone manufacturer：" + phoneBrand);

    long startTime = System.currentTimeMillis();
    switch (phoneBrand) {
      case "HUAWEI":
        mOAIDImpl = new HuaweiOaidProvider();
        break;

      case "SAMSUNG":
        mOAIDImpl = new SamsungOaidProvider();
        break;

      case "XIAOMI":
      case "BLACKSHARK":
        mOAIDImpl = new XiaomiOaidProvider();
        break;

      case "OPPO":
      case "ONEPLUS":
        mOAIDImpl = new OppoOaidProvider();
        break;

      case "VIVO":
        mOAIDImpl = new VivoOaidProvider();
        break;

      case "LENOVO":
      case "MOTOROLA":
        mOAIDImpl = new LenovoOaidProvider();
        break;

      case "ASUS":
        mOAIDImpl = new AsusOaidProvider();
        break;

      case "ZTE":
      case "FREEMEOS":
      case "SSUI":
        mOAIDImpl = new ZteOaidProvider();
        break;

      case "NUBIA":
        mOAIDImpl = new NubiaOaidProvider();
        break;

      case "MEIZU":
        mOAIDImpl = new MeizuOaidProvider();
        break;

      default:
        SdkLogger.warn("phone " + phoneBrand+" not support get OAID! use default!");
        mOAIDImpl = new DefaultOaidProvider();
        break;
    }
    mOAIDImpl.init(context);

    String oaid = "";

    // Provider failures are caught here and leave the result as "", so callers see an empty value;
    // the init call above is outside this try block.
    try {
      oaid = mOAIDImpl.getOAID();
    } catch (Exception exception) {
      exception.printStackTrace();
    }

    long endTime = System.currentTimeMillis();

    SdkLogger.info("[OAID-libs]: get oaid:" + oaid + ",cost: " + (endTime - startTime) + " ms");

    return oaid;
  }

  public interface AppIdsUpdater {
    /**
     * 成功获取oaid时回调此方法
     */
    void onReturnOAID(String oaid);

    /**
     * 获取oaid失败时回调此方法
     */
    void onError(String message);
  }

  private static SharedPreferences getSharedPreferences(Context context) {
    SharedPreferences sp = context.getSharedPreferences(NAME_SP_OAID, Context.MODE_PRIVATE);
    return sp;
  }

  private static String getString(Context context, String name, String defaultValue) {
    SharedPreferences spf = getSharedPreferences(context);
    return spf.getString(name, defaultValue);
  }

  private static void setString(Context context, String field, String value) {
    SharedPreferences.Editor editor = getSharedPreferences(context).edit();
    editor.putString(field, value);
    editor.apply();
  }

  public void getDeviceIds(AppIdsUpdater listener) {
    this.mListener = listener;
    Log.i(TAG, "开始获取OAID");
    // Below Android 10 the method returns without calling the listener at all, so callers get
    // neither a value nor an error.
    if (!isAndroidVersionSupport()) {
      return;
    }
    //先返回缓存
    mCachedOAID = this.getCachedOAID();
    // The cached value arrives synchronously on the caller's thread, before the background lookup
    // starts.
    if (!TextUtils.isEmpty(mCachedOAID) && mListener != null) {
      mListener.onReturnOAID(mCachedOAID);
    }
    if (mContext == null) {
      if (mListener != null) {
        mListener.onError("context is NULL!");
      }
      return;
    }
    // A new thread is started on each call, so the later callbacks arrive off the caller's thread.
    new Thread(new Runnable() {
      @Override
      public void run() {
        mCachedOAID = getOAIDByPhoneBrand(mContext);
        SdkLogger.debug("getOAIDByPhoneBrand() oaid：" + mCachedOAID);

        // Both an empty result and the text "null" in any letter case count as failure and are
        // normalised to "".
        if (TextUtils.isEmpty(mCachedOAID) || "null".equals(mCachedOAID.toLowerCase())) {
          mCachedOAID = "";
          if (mListener != null) {
            mListener.onError(" 获取oaid失败！机型：" + Build.MANUFACTURER.toUpperCase());
          }
        }
        // Compares with the stored value, so an unchanged result produces no second callback. If a
        // fetch fails after "abc" was cached, the listener gets onError, then "" is stored and
        // onReturnOAID("") is called.
        if (mListener != null && !getCachedOAID().equals(mCachedOAID)) {
          Log.w(TAG, "发现OAID有更新，缓存的OAID：" + getCachedOAID() + ",新的OAID：" + mCachedOAID);
          // apply() updates the in-memory preferences at once and writes to disk in the
          // background, so the next getCachedOAID already sees the new value.
          setString(mContext, KEY_SP_OAID, mCachedOAID);
          mListener.onReturnOAID(mCachedOAID);
        }

        Log.i(TAG, "[OAID-libs] get oaid ：" + mCachedOAID);
      }
    }).start();

  }


  private String getCachedOAID() {
    String cached = getString(mContext, KEY_SP_OAID, "");
    // A stored literal "null" in any letter case counts as no cached value.
    if (cached.toLowerCase().equals("null")) {
      return "";
    }
    return cached;
  }

  public boolean isAndroidVersionSupport() {
    // 最低支持Android Q
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      Log.w(TAG, "当前Android版本 < 10 ，暂不获取OAID");
      return false;
    }
    return true;
  }
}
