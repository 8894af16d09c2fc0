/*
 * Payload type for mini-program shares; it carries no fields.
 */
package com.game.usdk.plugin.share.config;

public class MiniProgramShareConfig extends BaseShareConfig {
}
