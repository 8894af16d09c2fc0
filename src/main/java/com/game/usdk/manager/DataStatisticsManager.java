/*
 * Collects events in a static in-memory list and logs each one. init only stores a context, and
 * the log line uses that context to mark events that come before init.
 */
package com.game.usdk.manager;

import android.content.Context;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's data statistics: keeps and logs each event it is handed.
 */
public class DataStatisticsManager {

    private static Context context;
    private static final List<String> events = new ArrayList<String>();

    public static void init(Context context) {
        DataStatisticsManager.context = context;
        LoggerU.i("DataStatisticsManager init");
    }

    public static synchronized void onEvent(String name, Map<String, String> data) {
        // The map's toString is appended: for example, name "7" with {a=1} gives "7{a=1}".
        String event = data == null ? name : name + data;
        events.add(event);
        // Events that come before init are still kept; only their log line is tagged.
        LoggerU.i("statistics event:" + event + (context == null ? " (before init)" : ""));
    }

    public static synchronized List<String> getEvents() {
        // Returns a copy, so callers can iterate it while new events keep arriving.
        return new ArrayList<String>(events);
    }
}
