/*
 * Holds the library's version string as a single constant.
 */
package com.galrotor.component.deviceinfo;

public final class Version {

    /**
     * deviceInfo-lib的版本.
     */
    public static final String VERSION = "1.0.4";
}
