/*
 * Carries everything one share needs: appId, appKey, the scene number, the type number and the
 * matching config object. It is made through Builder, and the setters still allow changes after
 * build.
 */
package com.game.usdk.plugin.share.config;

public class ShareOptions {
    private String appId;
    private String appKey;

    private int scene;
    private int type;
    private BaseShareConfig baseShareConfig;

    /**
     * Copies every Builder field, so Builder defaults carry over: empty strings for appId and
     * appKey, 0 for scene and type, and a null config.
     */
    private ShareOptions(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.scene = builder.scene;
        this.type = builder.type;
        this.baseShareConfig = builder.baseShareConfig;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public BaseShareConfig getBaseShareConfig() {
        return baseShareConfig;
    }

    public int getScene() {
        return scene;
    }

    public int getType() {
        return type;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setBaseShareConfig(BaseShareConfig baseShareConfig) {
        this.baseShareConfig = baseShareConfig;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Labelled ShareParams. The config is printed through its own toString.
     */
    @Override
    public String toString() {
        return "ShareParams{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", scene=" + scene +
                ", type=" + type +
                ", baseShareConfig=" + baseShareConfig +
                '}';
    }

    public static class Builder {
        private String appId = "";
        private String appKey = "";

        private int scene;
        private int type;
        private BaseShareConfig baseShareConfig;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public ShareOptions build() {
            return new ShareOptions(this);
        }

        public Builder scene(int scene) {
            this.scene = scene;
            return this;
        }

        /**
         * Sets type and config together so they are chosen as a pair. BaseShareScene.share needs
         * type 1 with TextShareConfig, 2 with ImageShareConfig, 3 with UrlShareConfig and 4 with
         * MiniProgramShareConfig, and fails with -3 on a mismatch.
         */
        public Builder type(int type, BaseShareConfig baseShareConfig) {
            this.type = type;
            this.baseShareConfig = baseShareConfig;
            return this;
        }

    }
}
