/*
 * Sends game SDK events to the GDTAction tracking library. Init checks app_id, app_key and the
 * Application context, each onResume logs START_APP, and pay and register calls go through
 * ActionUtils. A payment first logs ADD_TO_CART with the device id; the amount then passes the
 * inherited ROI rules, is multiplied by 100 and, for one referrer id, raised by half before being
 * sent. A failed init check sets reporterType to 0, which stops app start, pay, register and
 * unique-id reporting.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.branefen.baselibs.utils.CommonUtils;
import com.branefen.baselibs.utils.Logger;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.HashMap;

import org.json.JSONObject;

public class GDTReporter  extends BaseDataReporter {
	
	/**
	 * 6 from construction, so isReportData is true before init; init sets 0 when a check fails.
	 */
	private int reporterType = 6;
	/**
	 * Filled from app_channel_uid and compared with REFERER_UID_TEST when pay amounts are
	 * reported.
	 */
	private String refererUid = "";
	private final String REFERER_UID_TEST = "30638146";
	
	public GDTReporter(Context context) {
		super(context);
	}
	
	private void reportAppStart() {
		Logger.printLog(TAG, "reportAppStart CALL，init:" + isReportData());
		if (!isReportData()) {
			return;
		}
		try {
			GDTAction.logAction("START_APP");
			Logger.printLog(TAG, "GDT reportAppStart SEND");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void init(Context context, HashMap hashMap) {
		String appId = (String) hashMap.get("app_id");
		String appKey = (String) hashMap.get("app_key");
		// Read before the validation checks, so it is kept even when init disables reporting.
		if (hashMap.containsKey("app_channel_uid")) {
			refererUid = (String)hashMap.get("app_channel_uid");
			Logger.printErrorLog(TAG, "refererUid :" + refererUid);
		}
		if (TextUtils.isEmpty(appId)) {
			Logger.printErrorLog(TAG, "appId 为空，忽略数据上报");
			reporterType = 0;
			return;
		}
		if (TextUtils.isEmpty(appKey)) {
			Logger.printErrorLog(TAG, "appKey 为空，忽略数据上报");
			reporterType = 0;
			return;
		}
		Logger.i("GDTReporter init() --> appid:" + appId);
		// GDTAction.init only receives an Application; another Context disables reporting.
		if (!(context instanceof Application)) {
			Logger.printErrorLog(TAG, "context is NOT Applicaiton! 忽略数据上报");
			reporterType = 0;
			return;
		}
		GDTAction.init(context, appId, appKey);
	}
	
	@Override
	protected boolean isReportData() {
		return 6 == reporterType;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so START_APP is sent each time the host resumes, not once per
		// launch.
		reportAppStart();
	}
	
	@Override
	public void reportEnterGameEvent(HashMap hashMap) {
		super.reportEnterGameEvent(hashMap);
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

	/**
	 * Has no isReportData check of its own; reportPayEvent calls it only after its check.
	 */
	public void reportGDTPayNumData() {
		Logger.printLog(TAG, "reportGDTPayNumData:" + isReportData());
		try {
			if (context == null) {
				Logger.printErrorLog(TAG, "reportGDTPayData:" + isReportData());
				return;
			}
			JSONObject numParams = new JSONObject();
			// The device id from CommonUtils goes in as outer_action_id.
			numParams.put("outer_action_id", CommonUtils.getUnionDeviceId(context));
			GDTAction.logAction("ADD_TO_CART", numParams);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void reportPayEvent(HashMap hashMap) {
		super.reportPayEvent(hashMap);
		if (!isReportData()) {
			return;
		}
		// Sent before the amount rules, so ADD_TO_CART is logged even for payments that
		// getReportMoneyByType later drops.
		reportGDTPayNumData();
		int reportMoney = 0;
		try {
			int originReportMoney = 1;
			if (hashMap.containsKey("money")) {
				// Truncated to whole units; a map without money reports 1, which the under-6 rule
				// drops.
				originReportMoney = (int)Float.parseFloat((String)hashMap.get("money"));
			}
			originReportMoney = (int)(getReportMoneyByType(originReportMoney) * 100);
			reportMoney = originReportMoney;
			// Example: money "328" with flag "0" gives 32800, which passes the 20000 threshold and
			// becomes 49200 when refererUid matches.
			if (REFERER_UID_TEST.equals(refererUid) && originReportMoney >= 20000) {
				reportMoney = (int)(originReportMoney * 1.5);
				Logger.w("GDTReporter reportPayEvent, * 1.5 refererUid is :" + refererUid);
			}
			Logger.i("GDTReporter reportPayEvent, report money:" + reportMoney);
			// The rejecting branches in getReportMoneyByType have already told the listener, so
			// nothing more is sent.
			if (reportMoney == 0) {
				Logger.printErrorLog(TAG, "该渠道不上报充值数据！渠道：" + this.getClass().getSimpleName());
				return;
			}
			// The amount goes in hundredths, the same value passed to reportPayResult.
			ActionUtils.onPurchase("充值", "充值金额", "", 1, "", "CNY", reportMoney, true);
			reportPayResult(hashMap, reportMoney, null);
		}catch (Exception e) {
			e.printStackTrace();
			reportPayResult(hashMap,0, e.getMessage());
		}
	}
	
	@Override
	public void reportRegEvent(HashMap hashMap) {
		// account_type must be an Integer in the map; a missing entry throws NullPointerException
		// on unboxing.
		int accountType = (Integer) hashMap.get("account_type");
		Logger.printLog(TAG, "GDTReporter reportRegEvent:" + accountType);
		if (!isReportData() || accountType == 0) {
			Logger.printErrorLog(TAG, "reportRegEvent gdt ignore!,accountType:" + accountType);
			return;
		}
		
		Logger.i("GDTReporter reportRegEvent --> regType:" + accountType);
		try {
			// Only the fact of registration is sent; accountType goes to the log but not to GDT.
			ActionUtils.onRegister("REGISTER", true);
		}catch (Exception e) {
			Logger.e("gdt report reg event exception!");
		}
	}
	
	@Override
	public void setUniqueUid(String uniqueUid) {
		// userId is stored for pay results even when reporting is disabled; only the GDT call is
		// gated.
		super.setUniqueUid(uniqueUid);
		if (!isReportData()) {
			return;
		}
		GDTAction.setUserUniqueId(uniqueUid);
	}
}
