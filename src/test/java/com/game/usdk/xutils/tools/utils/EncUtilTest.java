/*
 * Round-trips a query-like string with non-ASCII text, a space and separators through EncUtil.enc
 * and the local dec, and checks separately that empty input encodes to an empty string.
 */
package com.game.usdk.xutils.tools.utils;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

@RunWith(RobolectricTestRunner.class)
public class EncUtilTest {

    /** Undoes the documented steps: Base64, the trailing shift digit, the shift, URL encoding. */
    private static String dec(String encoded) throws Exception {
        String[] parts = new String(Base64.decode(encoded, Base64.NO_WRAP)).split("\\.");
        // The last dot-separated number, less 50 and less '0' (48), is the shift: a trailing 101
        // gives 3, so a part of 62 turns back into char 65, 'A'.
        int shift = Integer.parseInt(parts[parts.length - 1]) - 50 - '0';
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length - 1; i++) {
            sb.append((char) (Integer.parseInt(parts[i]) + shift));
        }
        return URLDecoder.decode(sb.toString(), "UTF-8");
    }

    @Test
    public void encodingUndoesToTheInput() throws Exception {
        String input = "uid=12&name=玩家 one";
        assertEquals(input, dec(EncUtil.enc(input)));
        assertEquals("", EncUtil.enc(""));
    }
}
