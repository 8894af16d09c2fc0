/*
 * Mutable holder for the server's activity answer: the list of activity pages and the
 * floating-icon settings. Both are null until set.
 */
package com.game.usdk.model;

import java.util.List;

public class GameUActivitiesResponse {
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<GameUActivityInfo> activeListConfig;
    private GameUActivityFloatInfo floatIconConfig;

    public List<GameUActivityInfo> getActiveListConfig() {
        return activeListConfig;
    }

    public void setActiveListConfig(List<GameUActivityInfo> activeListConfig) {
        this.activeListConfig = activeListConfig;
    }

    public GameUActivityFloatInfo getFloatIconConfig() {
        return floatIconConfig;
    }

    public void setFloatIconConfig(GameUActivityFloatInfo floatIconConfig) {
        this.floatIconConfig = floatIconConfig;
    }
}
