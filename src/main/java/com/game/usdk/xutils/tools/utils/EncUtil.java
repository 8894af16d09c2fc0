/*
 * Encodes a string into a Base64 text using a random shift. The input is URL-encoded as UTF-8.
 * Each character code is lowered by a random offset from 1 to 9 and written as a decimal number
 * followed by a dot. A marker for the offset is added at the end, and the whole text is
 * Base64-encoded without line breaks.
 */
package com.game.usdk.xutils.tools.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.net.URLEncoder;
import java.util.Random;

public class EncUtil {

	/**
	 * When false, writeLog prints nothing.
	 */
	private static final boolean isDebug = false;

	/**
	 * Null or empty input returns an empty string, and any exception also leaves the result empty.
	 */
	public static String enc(String info){
		String result = "";
		if (TextUtils.isEmpty(info)) {
			return "";
		}
		try {
			/*
			 * 生成随机数
			 * */
			int min = 1;
			int max = 9;
			Random random = new Random();
			// nextInt(9) yields 0 to 8; the modulo by 9 leaves it unchanged and adding 1 gives 1
			// to 9.
			int offset = random.nextInt(max) % (max - min + 1) + min;

			writeLog("offset", "" + offset);

			/*
			 * UrlEncode
			 * */
			writeLog("info", "" + info);
			String encodedInfo = URLEncoder.encode(info, "UTF-8");
			writeLog("encodedInfo", "" + encodedInfo);
			
			/*
			 * 整体偏移
			 * */
			StringBuilder sb = new StringBuilder();
			char[] charArray = encodedInfo.toCharArray();
			int shiftedChar;
			for (char c : charArray) {
				// Example with offset 3: after URL encoding, 'a' (97) becomes 94 and is written as
				// "94.".
				shiftedChar = c - offset;
				sb.append(shiftedChar);
				sb.append(".");
			}
			String shifted = sb.toString();
			writeLog("shifted", shifted);
			
			/*
			 * 末尾添加号码
			 * */

			String offsetText = offset+"";
			// The offset is one digit, so its first character is the whole value. For offset 3,
			// the character '3' (51) plus 50 gives 101, and the text before Base64 ends in
			// "94.101".
			int offsetChar = offsetText.charAt(0);
			int offsetCode = offsetChar+50;
			writeLog("offsetCode", offsetCode+"");
			String withOffset = sb.append(offsetCode).toString();
			writeLog("withOffset", withOffset);
			
			/*
			 * 最终base64编码
			 * */
			result = Base64.encodeToString(withOffset.getBytes(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		writeLog("info_enc_result", result);
		return result;
	}

	private static void writeLog(String tag, String content) {
		if (isDebug) {
			LoggerU.e(tag + "--" + content);
		}
	}
}
