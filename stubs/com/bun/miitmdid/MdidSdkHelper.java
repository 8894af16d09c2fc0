/*
 * Stand-in for the MSA OAID SDK (not served by any registry). It plays the device: the device
 * supports the ids, and its OAID, VAID and AAID are made once per process and kept.
 */
package com.bun.miitmdid;

import android.content.Context;

import java.util.UUID;

public class MdidSdkHelper {

    /** The init succeeded and the supplier has been handed to the listener. */
    public static final int INIT_OK = 0;

    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private static final IdSupplier DEVICE = new IdSupplier() {
        @Override
        public boolean isSupported() {
            return true;
        }

        @Override
        public String getOAID() {
            return OAID;
        }

        @Override
        public String getVAID() {
            return VAID;
        }

        @Override
        public String getAAID() {
            return AAID;
        }
    };

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.onSupport(DEVICE);
        return INIT_OK;
    }
}
