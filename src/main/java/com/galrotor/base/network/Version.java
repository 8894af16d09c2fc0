/*
 * Holds the network library's version string as a compile-time constant.
 */
package com.galrotor.base.network;

public final class Version {

    public static final String VERSION = "1.0.1";
}
