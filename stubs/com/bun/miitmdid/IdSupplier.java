/*
 * Stand-in for the MSA OAID SDK (not served by any registry): the device's identifiers.
 */
package com.bun.miitmdid;

public interface IdSupplier {

    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
