/*
 * Turns a JSON object into a string-to-string map with Gson.
 */
package com.fennera.lz.tourlibrary.network;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GsonUtil {

	public static Map<String, String> jstr2Map(String jstr) {
		// The anonymous TypeToken subclass keeps the generic type that erasure would lose.
		return new Gson().fromJson(jstr, new TypeToken<Map<String, String>>() {
		}.getType());
	}
}
