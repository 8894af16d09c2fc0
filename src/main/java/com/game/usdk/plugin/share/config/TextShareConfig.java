/*
 * Text share payload holding content and a description. Both are null until set through the plain
 * setters.
 */
package com.game.usdk.plugin.share.config;

/**
 * Text payload.
 */
public class TextShareConfig extends BaseShareConfig {
    private String content;
    private String desc;

    public String getContent() {
        return content;
    }

    public String getDesc() {
        return desc;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
