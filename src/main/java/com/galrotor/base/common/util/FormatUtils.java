package com.galrotor.base.common.util;

import java.util.Locale;

public final class FormatUtils {

    /**
     * Bytes as gigabytes, with the given number of decimals, e.g. "3.5G".
     */
    public static String sizeG(long bytes, int decimals) {
        return String.format(Locale.US, "%." + decimals + "fG", bytes / (1024.0 * 1024 * 1024));
    }
}
