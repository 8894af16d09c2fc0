package com.galrotor.component.deviceinfo.identifier;

/**
 * Reads the device identifiers; null when the device gives none.
 */
public interface IdProvider {

    String getOAID();

    String getVAID();

    String getAAID();
}
