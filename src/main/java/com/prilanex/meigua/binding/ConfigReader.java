/*
 * Decides whether to show the guide from the first line of the base.ini asset. A missing asset, a
 * first line without "showguide", or any value other than exactly "1" all give false.
 */
package com.prilanex.meigua.binding;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ConfigReader {

	public static final String TAG = "Config";
	
	/**
	 * 从Assets中读取配置文件base.ini
	 */
	public static boolean shouldShowGuide(Context context) {
		BufferedReader in = null;
		InputStream is = null;
		String value = null;
		try {
			is = context.getAssets().open("base.ini");
			in = new BufferedReader(new InputStreamReader(is));
		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG, e.getMessage());
			in = null;
		}
		if (in != null) {
			try {

				// 只读取第一行
				String line = in.readLine();
				if (line != null && line.contains("showguide")) {
					// 跳过第一个 e 及其后的分隔符，取后面的值
					int sIndex = line.indexOf("e");
					// Takes the text two characters after the first "e" in the line: for
					// "showguide=1" that "e" is at index 8, so substring(10) is "1".
					value = line.substring(sIndex + 2);
				}
				in.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				Log.d(TAG, e.getMessage());
			}
		}
		if (value != null && value.equals("1")) {
			return true;
		} else {
			return false;
		}

	}
}
