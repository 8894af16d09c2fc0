/*
 * Null checks that return their argument, so a check can wrap an expression inline, such as in an
 * assignment.
 */
package com.galrotor.base.common.util;

public final class Preconditions {

    public static <T> T checkNotNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T checkNotNull(T obj, String message) {
        if (obj == null) {
            // The given message becomes the exception's detail message.
            throw new NullPointerException(message);
        }
        return obj;
    }
}
