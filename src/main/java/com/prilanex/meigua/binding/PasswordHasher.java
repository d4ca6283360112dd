/*
 * Turns a string into a hex digest. sha1 encodes the text as UTF-8 and returns 40 uppercase hex
 * digits, or null if the algorithm or charset is missing. md5 uses the platform default charset
 * and returns 32 lowercase digits, or an empty string on failure. Null input throws in both.
 */
package com.prilanex.meigua.binding;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHasher {

	public static String sha1(String hashPwd) {
		String resultStr = null;
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance("SHA-1");
			byte[] bs = hashPwd.getBytes("UTF-8");
			digest.update(bs, 0, bs.length);
			bs = digest.digest();
			resultStr = toHex(bs);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	protected static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private static String toHex(byte[] bs) {
		char[] chars = new char[bs.length * 2];
		for (int i = 0; i < bs.length; i++) {
			int b;
			b = 0xFF & bs[i];
			// Each byte gives two digits, high nibble first: 0xA5 masks to 165, 165 >>> 4 = 10
			// gives 'A', and 165 & 0xf = 5 gives '5'.
			chars[i * 2] = HEX_DIGITS[b >>> 4];
			chars[i * 2 + 1] = HEX_DIGITS[b & 0xf];
		}
		return new String(chars);
	}

	public static String md5(String hashPwd) {
		MessageDigest md5;
		String resultStr = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(hashPwd.getBytes());
			byte[] md = md5.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < md.length; i++) {
				int num = md[i];
				// Bytes are signed, so 256 is added to negatives and a 0 is padded below 16: -6
				// becomes 250 and gives "fa", and 11 gives "0b".
				if (num < 0) {
					num = num + 256;
				}
				if (num < 16) {
					md5StrBuff.append("0");
				}
				md5StrBuff.append(Integer.toHexString(num));
			}
			return md5StrBuff.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

}
