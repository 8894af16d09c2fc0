/*
 * Loads a named asset file into a Properties object.
 */
package com.branefen.baselibs.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKUtil {

    /**
     * Reads a properties file from the app's assets.
     */
    public static Properties readPropertites(Context context, String assetName) throws IOException {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open(assetName);
        try {
            properties.load(in);
        } finally {
            // The finally closes the stream even when load throws; that IOException still reaches
            // the caller, as does one from open for a missing asset.
            in.close();
        }
        return properties;
    }
}
