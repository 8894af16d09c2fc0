/*
 * Binds the open id service by action and class and reads the id with transaction code 1. The base
 * getOAID sends this after writing the interface token and the three strings below.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Parcel;

import java.security.MessageDigest;

/**
 * HeyTap's open id service; the call names this package, the SHA-1 of its signing certificate and
 * the id type "OUID".
 */
public class OppoOaidProvider extends BinderOaidProvider {

    public OppoOaidProvider() {
        super("com.heytap.openid.IOpenID", 1);
    }

    @Override
    protected Intent serviceIntent() {
        return new Intent("action.com.heytap.openid.OPEN_ID_SERVICE")
                .setClassName("com.heytap.openid", "com.heytap.openid.IdentifyService");
    }

    @Override
    protected void writeArguments(Parcel data) {
        // The order is package name, certificate hash, then id type; the service reads the
        // arguments in the order they are written.
        data.writeString(context.getPackageName());
        data.writeString(signatureSha1());
        data.writeString("OUID");
    }

    private String signatureSha1() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first signing certificate is hashed. A missing package, an empty signature
            // array or an unavailable digest all reach the catch, and "" is sent in place of the
            // hash.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x writes a byte as two lowercase hex digits and treats a negative byte as
                // unsigned, so -1 becomes "ff". A 20-byte SHA-1 digest therefore gives 40
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
