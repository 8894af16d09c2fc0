/*
 * Stand-in for the MSA OAID SDK (not served by any registry): answers the init call.
 */
package com.bun.miitmdid;

public interface IIdentifierListener {

    void onSupport(IdSupplier supplier);
}
