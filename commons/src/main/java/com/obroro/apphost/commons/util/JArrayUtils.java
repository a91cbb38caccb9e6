/*
 * Parses a JSON array text such as [1,2,3] into a list of Long values using Gson.
 */
package com.obroro.apphost.commons.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class JArrayUtils {

	public static List<Long> parseLongList(String array) {
		return new Gson().fromJson(array, new TypeToken<List<Long>>(){}.getType());
	}

}
