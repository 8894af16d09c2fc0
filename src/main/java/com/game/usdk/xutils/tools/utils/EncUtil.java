package com.game.usdk.xutils.tools.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.game.usdk.xutils.tools.log.LoggerU;

import java.net.URLEncoder;
import java.util.Random;

public class EncUtil {

	private static final boolean isDebug = false;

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
			int random_1 = random.nextInt(max) % (max - min + 1) + min;

			writeLog("random_1", "" + random_1);

			/*
			 * UrlEncode
			 * */
			String info_2 = info;
			writeLog("info_2", "" + info_2);
			String info_enc_3 = URLEncoder.encode(info_2, "UTF-8");
			writeLog("info_enc_3", "" + info_enc_3);
			
			/*
			 * 整体偏移
			 * */
			StringBuilder sb = new StringBuilder();
			char[] charArray = info_enc_3.toCharArray();
			int char_4;
			for (char c : charArray) {
				char_4 = c - random_1;
				sb.append(char_4);
				sb.append(".");
			}
			String str_5 = sb.toString();
			writeLog("str_5", str_5);
			
			/*
			 * 末尾添加号码
			 * */

			String char_enc = random_1+"";
			int char_enc_char_6 = char_enc.charAt(0);
			int char_enc_char_7 = char_enc_char_6+50;
			writeLog("char_7", char_enc_char_7+"");
			String str_8 = sb.append(char_enc_char_7).toString();
			writeLog("str_8", str_8);
			
			/*
			 * 最终base64编码
			 * */
			result = Base64.encodeToString(str_8.getBytes(), Base64.NO_WRAP);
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
