/*
 * Forwards game SDK events to the BaiduAction tracking library. Init checks the app_id and
 * app_name config and the Application context. agreePrivacy and permission results feed the
 * library's consent and phone-state handling, and pay, register, role-create and upgrade calls
 * become logAction events. A failed init check sets reporterType to 0, which turns off pay and
 * register reporting through isReportData. Pay amounts first pass the inherited ROI rules in
 * getReportMoneyByType, are then sent multiplied by 100, and the outcome goes to the base class
 * listener.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobads.action.BaiduAction;
import com.branefen.baselibs.utils.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class BaiduReporter extends BaseDataReporter {
	
	/**
	 * Holds 4 from construction, so isReportData is true even before init runs; init drops it to 0
	 * when a config check fails, and nothing in this class sets it back.
	 */
	private int reporterType = 4;
	
	public BaiduReporter(Context context) {
		super(context);
	}
	
	@Override
	public void agreePrivacy() {
		BaiduAction.setPrivacyStatus(1);
		// Below API 23 permissions are granted at install and no runtime callback arrives, so a
		// granted result is fed in by hand.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// 手动调用读取权限
			onRequestPermissionsResult(1024, new String[] { Manifest.permission.READ_PHONE_STATE }, new int[]{PackageManager.PERMISSION_GRANTED});
		}
	}
	
	@Override
	public void init(Context context, HashMap hashMap) {
		String appId = (String) hashMap.get("app_id");
		String appName = (String) hashMap.get("app_name");
		String appKey = (String) hashMap.get("app_key");
		// Only appId and appName are required; appKey is passed to the library even when it is
		// null or empty.
		if (TextUtils.isEmpty(appId)) {
			Logger.printErrorLog("ThirdDataReporter", "appId 为空，忽略数据上报");
			reporterType = 0;
			return;
		}
		if (TextUtils.isEmpty(appName)) {
			Logger.printErrorLog("ThirdDataReporter", "appName 为空，忽略数据上报");
			reporterType = 0;
			return;
		}
		Logger.i("BaiDuReporter init() --> appid:" + appId + ",appName:" + appName);
		// BaiduAction.init only receives an Application; any other Context disables reporting
		// instead of being converted.
		if (!(context instanceof Application)) {
			Logger.printErrorLog("ThirdDataReporter", "context is NOT Applicaiton! 忽略数据上报");
			reporterType = 0;
			return;
		}
		BaiduAction.setPrintLog(true);
		// appId must be a decimal number: Long.parseLong throws NumberFormatException for anything
		// else, which escapes init and leaves reporterType at 4.
		BaiduAction.init(context, Long.parseLong(appId) ,appKey);
		// Each successful init resets the privacy status to 0, so agreePrivacy has to run after
		// init for the consent value 1 to remain in effect.
		BaiduAction.setPrivacyStatus(0);
		
	}
	
	@Override
	protected boolean isReportData() {
		// Gates only pay and register events here; role events use isReportRoleInfo, and setOAID
		// is not gated.
		return 4 == reporterType;
	}
	
	
	@Override
	public void onLaunchApp() {
		super.onLaunchApp();
		Logger.i("BaiDuReporter onLaunchApp()");
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwards the full arrays once, and only when READ_PHONE_STATE is among the permissions;
		// results for other permissions are dropped.
		for (int i = 0; i< permissions.length;i++) {
			if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
				BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
	
	@Override
	public void reportPayEvent(HashMap hashMap) {
		super.reportPayEvent(hashMap);
		if (!isReportData()) {
			return;
		}
		// A map without money reports 1, which the under-6 rule in getReportMoneyByType then turns
		// into 0.
		int reportMoney = 1;
		try {
			if (hashMap.containsKey("money")) {
				// The amount is truncated to whole units before any rule runs, so "6.99" becomes 6
				// and "5.99" becomes 5 and is dropped.
				reportMoney = (int)Float.parseFloat((String) hashMap.get("money"));
			}
			Logger.i("BaiDuReporter reportPayEvent, ROI is config, money:" + reportMoney);
			// Scales to hundredths of the unit: with flag "0", money "30" gives 30 * 100 = 3000;
			// with flag "-3" it gives 15 * 100 = 1500.
			reportMoney = (int)(getReportMoneyByType(reportMoney) * 100);
			// The rejecting branches in getReportMoneyByType have already sent their own failure
			// to the listener, so none is sent here.
			if (reportMoney == 0) {
				Logger.printErrorLog("ThirdDataReporter", "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
				return;
			}
			Logger.i("BaiDuReporter reportPayEvent, final money:" + reportMoney);
			JSONObject payParams = new JSONObject();
			payParams.put("purchase_money", reportMoney);
			BaiduAction.logAction("PURCHASE", payParams);
			// The listener sees the final scaled amount, written into the caller's map as
			// finalMoney.
			reportPayResult(hashMap, reportMoney, null);
		}catch (Exception e) {
			e.printStackTrace();
			// Parse or JSON failures report 0 with the exception message as the failure text.
			reportPayResult(hashMap,0, e.getMessage());
		}
	}
	
	@Override
	public void reportRegEvent(HashMap hashMap) {
		// account_type must be present as an Integer; a missing value fails the unboxing with a
		// NullPointerException before any check.
		int accountType = (Integer) hashMap.get("account_type");
		Logger.printLog("ThirdDataReporter", "BaiDuReporter reportRegEvent:" + accountType);
		if (!isReportData() || accountType == 0) {
			Logger.printErrorLog("ThirdDataReporter", "reportRegEvent ks ignore!,accountType:" + accountType);
			return;
		}
		String regTypeStr;
		// Type 3 maps to "mobile" and every other non-zero type to "account"; 0 was filtered
		// above.
		if (accountType == 3) {
			regTypeStr = "mobile";
		}else {
			regTypeStr = "account";
		}
		Logger.d("BaiDuReporter reportRegEvent --> regTypeStr:" + regTypeStr);
		JSONObject regParams = new JSONObject();
		try {
			regParams.put("reg_type", regTypeStr);
			// userId comes from setUniqueUid, so registering before it is called sends the empty
			// default.
			regParams.put("reg_uid", userId);
			BaiduAction.logAction("REGISTER", regParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportRoleCreateEvent(HashMap hashMap) {
		Logger.i("BaiDuReporter reportRoleCreateEvent()");
		// Role events depend only on the inherited isReportRoleInfo flag, not on reporterType, so
		// they are sent even after a failed init when the flag is true.
		if (!isReportRoleInfo) {
			return;
		}
		BaiduAction.logAction("CREATE_ROLE");
	}
	
	
	@Override
	public void reportRoleUpdateEvent(HashMap hashMap) {
		if (!isReportRoleInfo) {
			return;
		}
		Bundle roleInfo = null;
		if (hashMap.containsKey("role_info")) {
			roleInfo = (Bundle) hashMap.get("role_info");
		}
		if (roleInfo == null) {
			return;
		}
		int level = 0;
		try {
			// A missing or non-numeric roleLevel leaves level at 0; the value only goes to the
			// log, and UPGRADE is sent without it.
			level = Integer.parseInt(roleInfo.getString("roleLevel", "0"));
		}catch (Exception e) {}
		Logger.i("BaiDuReporter reportRoleUpdateEvent()，level:" + level);
		BaiduAction.logAction("UPGRADE");
	}
	
	
	@Override
	public void setOAID(String oaId) {
		super.setOAID(oaId);
		// The OAID reaches BaiduAction whatever reporterType holds.
		BaiduAction.setOaid(oaId);
	}
	
	@Override
	public void setUniqueUid(String uniqueUid) {
		super.setUniqueUid(uniqueUid);
		userId = uniqueUid;
	}
}
