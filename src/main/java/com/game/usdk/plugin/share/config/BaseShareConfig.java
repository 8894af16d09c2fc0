package com.game.usdk.plugin.share.config;

/**
 * Base of the payloads, one per share type.
 */
public abstract class BaseShareConfig {
}
