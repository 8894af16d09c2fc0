/*
 * Singleton holding a server id. It also turns a floating-icon click into a statistics event named
 * by the key, with the activity id as its only field.
 */
package com.game.usdk.manager;

import android.content.Context;

import java.util.HashMap;

public class DataReportManager {

    private static DataReportManager instance;
    /**
     * Never null: it starts empty, and nothing in this class changes it.
     */
    private String serverId = "";

    public static DataReportManager getInstance() {
        if (instance == null) {
            instance = new DataReportManager();
        }
        return instance;
    }

    public String getServerId() {
        return serverId;
    }

    public void reportActivityFloatClickEvent(Context context, String key, String activityId) {
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("activity_id", activityId);
        DataStatisticsManager.onEvent(key, data);
    }
}
