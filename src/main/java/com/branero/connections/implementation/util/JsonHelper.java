package com.branero.connections.implementation.util;

import com.branero.connections.commoninterfaces.log.Log;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * JSON through Jackson, so the org.codehaus annotations on the mapped objects apply.
 */
public class JsonHelper {
	private static final String DEBUG_TAG = "JsonHelper";
	private static final ObjectMapper mapper = new ObjectMapper();

	/**
	 * Returns null when the text is null or does not map to the class.
	 */
	public static <T> T fromJson(String json, Class<T> clazz) {
		try {
			return mapper.readValue(json, clazz);
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Can not map to " + clazz.getName() + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null when the object can not be written.
	 */
	public static String toJson(Object object) {
		try {
			return mapper.writeValueAsString(object);
		} catch (Exception e) {
			Log.d(DEBUG_TAG, "Can not write " + object + ": " + e.getMessage());
			return null;
		}
	}
}
