/*
 * Drives BaiduReporter and GDTReporter against SDK classes that log each call under their own tag,
 * then reads those logs back through ShadowLog. A shared listener turns every pay outcome into a
 * line in results, so a test checks both what the SDK received and what the reporter announced.
 * JUnit makes a new instance per test, so results start empty each time.
 */
package com.lanrato.gamessdk.modules.analysis.reporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.branefen.baselibs.utils.ApplicationPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> results = new ArrayList<>();
    /**
     * Entries appear in the order the reporter calls back; a success records its finalMoney value,
     * a failure only the word.
     */
    private final BaseDataReporter.OnReportListener listener = new BaseDataReporter.OnReportListener() {
        public void reportPaySuccess(HashMap hashMap) { results.add("success " + hashMap.get("finalMoney")); }
        public void reportPayFail(HashMap hashMap) { results.add("fail"); }
    };

    /**
     * Takes keys and values in turn; an odd count makes pairs[i + 1] throw, and a key that is not
     * a String throws ClassCastException.
     */
    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** What an ad SDK stand-in was handed, in order. */
    private static List<String> reported(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private BaiduReporter baidu() {
        BaiduReporter reporter = new BaiduReporter(app);
        reporter.init(app, map("app_id", "12345", "app_name", "game", "app_key", "key"));
        reporter.setReportListener(listener);
        return reporter;
    }

    @Test
    public void baiduReportsAPayInHundredths() {
        // A money of 100 reaches the SDK as purchase_money 10000 and the listener as 10000.0, so
        // the amount is multiplied by 100.
        baidu().reportPayEvent(map("money", "100"));

        assertTrue(reported("BaiduAction").contains("logAction PURCHASE {\"purchase_money\":10000}"));
        assertEquals(Arrays.asList("success 10000.0"), results);
    }

    @Test
    public void roiRulesScaleOrDropTheAmount() {
        BaiduReporter reporter = baidu();
        // Each call that yields 0 also adds a fail to results, while nonzero yields add nothing:
        // three fails (5 by default, 100 under -1, 649 under -3) come before the pay's success and
        // one after.
        assertEquals(0f, reporter.getReportMoneyByType(5), 0f);
        reporter.roiReportInnerFlag = "-1";
        assertEquals(0f, reporter.getReportMoneyByType(100), 0f);
        reporter.roiReportInnerFlag = "-3";
        // Under -3, 648 is halved to 324 while 649 drops to 0, so the cut-off lies between those
        // amounts.
        assertEquals(324f, reporter.getReportMoneyByType(648), 0f);
        assertEquals(0f, reporter.getReportMoneyByType(649), 0f);
        reporter.roiReportInnerFlag = "0.5";
        assertEquals(50f, reporter.getReportMoneyByType(100), 0f);
        reporter.reportPayEvent(map("money", "100", "roi_state", "2"));
        assertEquals("2", reporter.roiReportInnerFlag);
        // Stores, in seconds, a first launch 15 days (15 × 86400 s) ago; with the flag now 2 the
        // amount is expected to be 0.
        ApplicationPrefUtils.setString(app, "first_launch_time", (System.currentTimeMillis() / 1000 - 15 * 86400) + "");
        assertEquals(0f, reporter.getReportMoneyByType(100), 0f);

        assertEquals(Arrays.asList("fail", "fail", "fail", "success 10000.0", "fail"), results);
    }

    @Test
    public void gdtInitChecksAndPayPath() {
        // Neither a reporter missing app_key nor one built on an Activity instead of the
        // Application logs anything to GDTAction, not at init and not when paying.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        GDTReporter noKey = new GDTReporter(app);
        noKey.init(app, map("app_id", "1"));
        GDTReporter notApp = new GDTReporter(activity);
        notApp.init(activity, map("app_id", "1", "app_key", "k"));
        noKey.reportPayEvent(map("money", "100"));
        notApp.reportPayEvent(map("money", "100"));
        assertEquals(new ArrayList<String>(), reported("GDTAction"));

        GDTReporter gdt = new GDTReporter(app);
        gdt.init(app, map("app_id", "1", "app_key", "k"));
        gdt.setReportListener(listener);
        gdt.reportPayEvent(map("money", "100"));
        List<String> calls = reported("GDTAction");
        // Entry 1 is matched only up to outer_action_id; in entry 2 the id and channel are empty,
        // which shows as the double spaces.
        assertTrue(calls.get(1).startsWith("logAction ADD_TO_CART {\"outer_action_id\":"));
        assertEquals("onPurchase 充值 充值金额  1  CNY 10000 true", calls.get(2));
        assertEquals(Arrays.asList("success 10000.0"), results);
    }

    @Test
    public void registerEventNamesTheAccountType() {
        BaiduReporter reporter = baidu();
        reporter.setUniqueUid("u1");
        // Type 3 maps to reg_type mobile and 1 to account, both with the uid set above; only the
        // last two lines are compared and they come from types 3 and 1, so type 0, called last,
        // logs nothing.
        reporter.reportRegEvent(map("account_type", 3));
        reporter.reportRegEvent(map("account_type", 1));
        reporter.reportRegEvent(map("account_type", 0));
        GDTReporter gdt = new GDTReporter(app);
        gdt.init(app, map("app_id", "1", "app_key", "k"));
        gdt.reportRegEvent(map("account_type", 3));

        List<String> baiduCalls = reported("BaiduAction");
        assertEquals(Arrays.asList("logAction REGISTER {\"reg_type\":\"mobile\",\"reg_uid\":\"u1\"}",
                "logAction REGISTER {\"reg_type\":\"account\",\"reg_uid\":\"u1\"}"),
                baiduCalls.subList(baiduCalls.size() - 2, baiduCalls.size()));
        assertTrue(reported("GDTAction").contains("onRegister REGISTER true"));
    }
}
