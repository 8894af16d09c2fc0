package com.game.usdk;

import com.game.usdk.model.GameUser;

public class GameUSDK {

    private static GameUSDK instance;
    private final GameUser gameUser = new GameUser();

    public static GameUSDK getInstance() {
        if (instance == null) {
            instance = new GameUSDK();
        }
        return instance;
    }

    /**
     * The current user; never null, its uname empty until a user is set.
     */
    public GameUser getGameUser() {
        return gameUser;
    }
}
