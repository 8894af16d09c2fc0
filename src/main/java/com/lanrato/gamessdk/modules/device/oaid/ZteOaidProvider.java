/*
 * Each time the bind intent is built, the MSA service is first started with this package's name as
 * an extra. The intent returned carries the MSA action for the same component, and the base class
 * binds it and calls transaction code 3. A failed start is only printed, and the bind is still
 * tried.
 */
package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Intent;

/**
 * The MSA service, started for this package before it is bound.
 */
public class ZteOaidProvider extends BinderOaidProvider {

    private static final String MSA_PACKAGE = "com.mdid.msa";
    private static final String MSA_SERVICE = "com.mdid.msa.service.MsaIdService";

    public ZteOaidProvider() {
        super("com.bun.lib.MsaIdInterface", 3);
    }

    @Override
    protected Intent serviceIntent() {
        try {
            context.startService(new Intent().setClassName(MSA_PACKAGE, MSA_SERVICE)
                    .putExtra("com.bun.msa.param.pkgname", context.getPackageName()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Intent("android.service.action.msa").setClassName(MSA_PACKAGE, MSA_SERVICE);
    }
}
