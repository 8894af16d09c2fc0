/*
 * Gives the device's OAID, VAID and AAID from the MSA OAID SDK's IdSupplier. init starts the SDK,
 * and its listener stores a supported supplier and releases a one-count latch. Each getter blocks
 * on that latch for up to five seconds, then reads whatever supplier is stored. If init never ran,
 * every getter waits the full five seconds and returns null.
 */
package com.galrotor.component.deviceinfo.oaid.sq;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.IIdentifierListener;
import com.bun.miitmdid.IdSupplier;
import com.bun.miitmdid.MdidSdkHelper;
import com.galrotor.component.deviceinfo.identifier.IdProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the identifiers through the MSA OAID SDK. Reads wait a few seconds for its answer.
 */
public class OaidSdkAdapter implements IdProvider {

    private static final String TAG = "OaidSdkAdapter";
    /**
     * Released once, either by the SDK callback or by a failed InitSdk; after that, every await
     * returns at once.
     */
    private final CountDownLatch ready = new CountDownLatch(1);
    /**
     * volatile because the SDK callback may write it on a different thread from the getters that
     * read it; it stays null on unsupported devices.
     */
    private volatile IdSupplier supplier;

    public void init(Context context, String appId) {
        try {
            int code = MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
                @Override
                public void onSupport(IdSupplier idSupplier) {
                    // An unsupported supplier is not kept, so the getters return null instead of
                    // asking it.
                    if (idSupplier != null && idSupplier.isSupported()) {
                        supplier = idSupplier;
                    }
                    // Counts down even when unsupported, so waiting getters wake at once instead
                    // of timing out.
                    ready.countDown();
                }
            });
            Log.i(TAG, "InitSdk code:" + code);
        } catch (Throwable e) {
            Log.w(TAG, "InitSdk failed", e);
            // Releases the latch, so getters don't wait five seconds for a callback that may not
            // come.
            ready.countDown();
        }
    }

    private IdSupplier awaitSupplier() {
        try {
            // The timeout result is ignored: after five seconds the stored supplier, possibly
            // still null, is returned.
            ready.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and falls through to return the supplier as it stands.
            Thread.currentThread().interrupt();
        }
        return supplier;
    }

    @Override
    public String getOAID() {
        IdSupplier s = awaitSupplier();
        return s == null ? null : s.getOAID();
    }

    @Override
    public String getVAID() {
        IdSupplier s = awaitSupplier();
        return s == null ? null : s.getVAID();
    }

    @Override
    public String getAAID() {
        IdSupplier s = awaitSupplier();
        return s == null ? null : s.getAAID();
    }
}
