package com.lanrato.gamessdk.modules.device.oaid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks one maker's OAID service on the device. getOAID blocks until the service answers, or a few
 * seconds pass, and gives "" when it can't; it runs on a worker thread only.
 */
public abstract class OaidProvider {

    protected Context context;

    public void init(Context context) {
        this.context = context;
    }

    public abstract String getOAID();

    /**
     * The "value" column of the first row a content provider answers, or "".
     */
    protected String queryValue(Uri uri, String[] selectionArgs) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, selectionArgs, null);
        if (cursor == null) {
            return "";
        }
        try {
            int column = cursor.getColumnIndex("value");
            if (column < 0 || !cursor.moveToFirst()) {
                return "";
            }
            String value = cursor.getString(column);
            return value == null ? "" : value;
        } finally {
            cursor.close();
        }
    }
}
