/*
 * String helpers that treat blank or "null" text as empty and parse integers with a fallback of
 * zero.
 */
package com.pingan.eztpro.net;

import com.pingan.eztpro.util.FcLog;

public class StringHelper {
	
	public static final boolean isEmpty(String string) {
		// The check ignores case and surrounding spaces, so " NULL " counts as empty.
		return string == null || string.trim().equals("") || string.toLowerCase().trim().equals("null");
	}
	
	public static int getIntFromString(String str){
		int rtn=0;
		try {
			// On failure the error is logged and 0 is returned, so "0" and "abc" give the same
			// result.
			rtn = Integer.valueOf(str);
		} catch (Exception e) {
			FcLog.i("StringHelper", e.getMessage());
		}
		return rtn;
	}
}
