/*
 * Recovers a String from Base64 text in two Base64 passes, with a per-byte XOR step between them
 * whose settings come from constant and appid.
 */
package com.garlano.mytunerlib.utility;

import android.util.Base64;

public class Deobfuscator {

	public static String deObfuscate(String encodedString, long constant, long appid) {
		byte[] original = Base64.decode(encodedString, Base64.DEFAULT);

		// For example, constant 2 and appid 3 give offset 21, which yields position 21, key 33 and
		// increment 1. Position then steps by the increment and wraps at 1024.
		long offset = Math.abs(3 * constant + 5 * appid);
		int position = (int) (offset % 1024);
		int key = (int) (Math.abs(11 * appid) % 256);
		int increment = (int) (Math.abs(constant - appid) % 1024);

		// XOR each byte with a character of the key table and the derived key
		String keychain = "";
		for(int i = 0, len = original.length; i < len; i++) {
			int keyChar = "".charAt(position) ^ key;
			keychain += (char) ((original[i] & 0xff) ^ keyChar);
			position = (position + increment) % 1024;
		}

		byte[] decoded = Base64.decode(keychain, Base64.DEFAULT);
		return new String(decoded);
	}
}
