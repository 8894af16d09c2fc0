/*
 * Records a numbered event by passing its id as decimal text to the statistics manager.
 */
package com.game.usdk.manager;

import java.util.Map;

public class EventManager {

    public static void postEvent(int id, Map<String, String> data) {
        DataStatisticsManager.onEvent(String.valueOf(id), data);
    }
}
