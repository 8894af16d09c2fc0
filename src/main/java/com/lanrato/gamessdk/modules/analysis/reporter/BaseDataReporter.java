/*
 * Shared base for the third-party reporters: it holds the context, listener, user id and the ROI
 * flag that decides how pay amounts are reported. The constructor loads the flag from
 * SDK_CONFIG_ROI in game.cfg, and each reportPayEvent call can replace it with a roi_state value
 * from the caller. Subclasses call super.reportPayEvent first, then getReportMoneyByType to turn
 * an amount into the one to report, and reportPayResult to tell the listener the outcome. The
 * first day and first launch time it relies on live in application preferences.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.branefen.baselibs.utils.ApplicationPrefUtils;
import com.branefen.baselibs.utils.Logger;
import com.branefen.baselibs.utils.SDKUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public abstract class BaseDataReporter implements IDataReporter{
	
	public Context context;
	
	/**
	 * May stay null; reportPayResult then does nothing.
	 */
	protected OnReportListener reportListener;
	
	public static final String TAG = "ThirdDataReporter";
	
	/**
	 * "0" means report the full amount; getReportMoneyByType defines every value it acts on.
	 */
	protected String roiReportInnerFlag = "0";
	
	/**
	 * False unless a subclass changes it; subclasses check it before sending role events.
	 */
	protected boolean isReportRoleInfo = false;
	
	protected String userId = "";
	
	public BaseDataReporter(Context context) {
		// Set first because the config read and isFirstDay below both need the context.
		setContext(context);
		try {
			// Any failure here is caught, so a missing game.cfg leaves the flag at "0".
			Properties properties = SDKUtil.readPropertites(context, "game.cfg");
			roiReportInnerFlag = properties.getProperty("SDK_CONFIG_ROI", "0");
			// Called only for its side effect: the first construction records the tag and today's
			// date under key_user_first_day, which the -2 rule compares against later.
			isFirstDay(context, "key_reporter");
			Logger.printLog(TAG, "当前充值数据上报状态：" + roiReportInnerFlag);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Counts whole 24-hour spans from smdate to bdate, truncating: 47 hours gives 1, and a bdate
	 * earlier than smdate gives a negative count. A count too large for int makes parseInt throw,
	 * and 0 is returned.
	 */
	public static int daysBetween(Date smdate, Date bdate) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.setTime(smdate);
			long time1 = cal.getTimeInMillis();
			cal.setTime(bdate);
			long time2 = cal.getTimeInMillis();
			long between_days = (time2 - time1) / (1000 * 3600 * 24);
			return Integer.parseInt(String.valueOf(between_days));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static boolean isFirstDay(Context context, String tag) {
		// The stored value is written only when empty, so it keeps the tag and date of the first
		// call with any tag.
		String firstDay = ApplicationPrefUtils.getString(context, "key_user_first_day", "");
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// Dates are formatted in the device's default time zone, so the day boundary is local
		// midnight.
		String current_day = tag + "_" + sDateFormat.format(new Date());
		boolean isFirstDay = false;
		if (TextUtils.isEmpty(firstDay)) {
			ApplicationPrefUtils.setString(context, "key_user_first_day", current_day);
			isFirstDay = true;
		}else {
			// True only on the same calendar day as that first call and with the same tag, because
			// the tag is part of the stored value.
			isFirstDay = firstDay.contains(current_day);
		}
		return isFirstDay;
	}
	
	/**
	 * 是否进行充值数据上报
	 * @return
	 */
	protected boolean isReportData() {
		// Base reporters never report pay data; subclasses override this with their own enable
		// state.
		return false;
	}
	
	@Override
	public void onResume() {
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onExitApp() {
	}
	
	@Override
	public void onLaunchApp() {
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	@Override
	public void reportEnterGameEvent(HashMap hashMap) {
	}
	
	@Override
	public void reportRoleCreateEvent(HashMap hashMap) {
	}
	
	@Override
	public void reportRoleUpdateEvent(HashMap hashMap) {
	}
	
	@Override
	public void reportCustomEvent(HashMap hashMap) {
	}
	
	@Override
	public void reportPayEvent(HashMap hashMap) {
		// The online value replaces the field, so it also applies to later payments whose maps
		// lack roi_state.
		if (hashMap.containsKey("roi_state")) {
			String onlineRoiFlag = (String)hashMap.get("roi_state");
			Logger.printLog(TAG, "get roiConfig from online:" + onlineRoiFlag + ", roiConfig from package：" + roiReportInnerFlag);
			roiReportInnerFlag = onlineRoiFlag;
		}else {
			Logger.printWarningLog(TAG, "NOT online roiConfig, local roiConfig used：" + roiReportInnerFlag);
		}
	}
	
	@Override
	public void setUniqueUid(String uniqueUid) {
		userId = uniqueUid;
	}
	
	@Override
	public void setOAID(String oaid) {
	}
	
	@Override
	public void agreePrivacy() {
	}
	
	/**
	 * Writes channel, uid and finalMoney into the caller's map when one is given, so that map is
	 * changed; a null map gets a fresh one. Null or empty errInfo counts as success.
	 */
	protected void reportPayResult(HashMap hashMap, float finalMoney, String errInfo) {
		if (reportListener == null) {
			return;
		}
		HashMap resultHashMap;
		if (hashMap == null) {
			resultHashMap = new HashMap();
		}else {
			resultHashMap = hashMap;
		}
		resultHashMap.put("channel", this.getClass().getSimpleName());
		resultHashMap.put("uid", userId);
		resultHashMap.put("finalMoney", finalMoney);
		if (TextUtils.isEmpty(errInfo)) {
			reportListener.reportPaySuccess(resultHashMap);
		}else {
			resultHashMap.put("errInfo", errInfo);
			reportListener.reportPayFail(resultHashMap);
		}
	}
	
	/**
	 * 根据ROI配置对充值金额进行处理，返回0表示不上报
	 * @param originalMoney
	 */
	protected float getReportMoneyByType(float originalMoney) {
		Logger.printLog(TAG, "getReportMoneyByType：" + roiReportInnerFlag);
		String[] roiFlags = new String[] {"1", "2", "3"};
		// If first_launch_time is still empty, the current time is stored in seconds, starting the
		// 14-day window at this call.
		String firstUseTime = ApplicationPrefUtils.getString(context, "first_launch_time", "");
		if (TextUtils.isEmpty(firstUseTime)) {
			firstUseTime = System.currentTimeMillis() / 1000 + "";
			ApplicationPrefUtils.setString(context, "first_launch_time", firstUseTime);
		}
		int gapDay = daysBetween(new Date(Long.parseLong(firstUseTime) * 1000), new Date(System.currentTimeMillis()));
		
		Logger.printLog(TAG, "距离当前用户激活天数："+ gapDay);
		
		// Day 14 itself is still reported; from day 15 every amount becomes 0, whatever the flag.
		if (gapDay > 14) {
			Logger.printErrorLog(TAG, "当前用户激活天数已超14天，不再上报充值数据");
			
			reportPayResult(null, originalMoney, "当前用户激活天数已超14天，不再上报充值数据，roiReportInnerFlag=" + 
							roiReportInnerFlag + ",day=" + gapDay);
			
			return 0;
		}
		
		// Like the day limit, this runs before the flag is read, so even flag "0" drops amounts
		// below 6.
		if (originalMoney < 6) { //关闭6元以下的充值上报
			Logger.printErrorLog(TAG, "充值金额小于6元，不上报");
			reportPayResult(null, originalMoney, "充值金额小于6元，不上报");
			return 0;
		}
		
		// "0" or empty, "1" to "3", and parsed numbers outside (0, 1) keep the amount; "-1" drops
		// it; "-2" and "-3" apply the rules below.
		if ("0".equals(roiReportInnerFlag) || TextUtils.isEmpty(roiReportInnerFlag)) {
			return originalMoney;
		}
		if ("-1".equals(roiReportInnerFlag)) {
			reportPayResult(null, originalMoney, "未配置充值上报，roiReportInnerFlag=" + 
							roiReportInnerFlag);
			return 0;
		}
		if (Arrays.asList(roiFlags).contains(roiReportInnerFlag)){
			return originalMoney;
		}
		//首日规则
		if("-2".equals(roiReportInnerFlag)) {
			// Uses the same key_reporter tag as the constructor, so payments are reported only on
			// the day of the first recorded call.
			boolean isFirst = isFirstDay(context, "key_reporter");
			if (isFirst) {
				Logger.printLog(TAG, "符合首日上报");
				return originalMoney;
			}
			Logger.printWarningLog(TAG, "不符合首日上报,忽略");
			reportPayResult(null, originalMoney, "不符合首日上报,忽略，roiReportInnerFlag=" + 
							roiReportInnerFlag);
			return 0;
		}
		//648元以上不上报，其余减半
		if("-3".equals(roiReportInnerFlag)) {
			// Example: 328 gives 164, 648 gives 324, and 1000 gives 0.
			if (originalMoney > 648) {
				Logger.printErrorLog(TAG, "触发648+规则，不上报，money:" + originalMoney);
				reportPayResult(null, originalMoney, "触发648+规则，不上报，roiReportInnerFlag=" + 
							roiReportInnerFlag);
				return 0;
			}
			return originalMoney * 0.5f;
		}
		float scaleValue;
		try {
			// An unparseable flag sends a failure to the listener yet still returns the full
			// amount, so the caller may also report success for the same payment.
			scaleValue = Float.parseFloat(roiReportInnerFlag);
		}catch (Exception e) {
			e.printStackTrace();
			reportPayResult(null, originalMoney, "getReportMoneyByType error! " + e.getMessage());
			return originalMoney;
		}
		
		// Example: flag "0.8" turns 100 into 80; "1.5" or "-4" leave 100 unchanged.
		if (scaleValue > 0f && scaleValue < 1f) {
			return originalMoney * scaleValue;
		}
		
		return originalMoney;
	}
	
	@Override
	public void reportRegEvent(HashMap hashMap) {
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	public void setReportListener(OnReportListener listener) {
		reportListener = listener;
	}
	
	/**
	 * Receives each pay outcome with the map built by reportPayResult; fail maps also carry
	 * errInfo.
	 */
	public interface OnReportListener {
		
		void reportPaySuccess(HashMap hashMap);
		
		void reportPayFail(HashMap hashMap);
	}
}
