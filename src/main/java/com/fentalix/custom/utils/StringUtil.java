package com.fentalix.custom.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * String, JSON and size helpers. The JSON getters read a missing or null key as "" or 0.
 */
public class StringUtil {

	public static String parseNull(String str) {
		return str == null ? "" : str;
	}

	public static int parseNull(int i) {
		return i;
	}

	public static long parseNull(long l) {
		return l;
	}

	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Percent-encodes (UTF-8) the spaces and non-ASCII characters of a URL and keeps the rest, so
	 * ":/?&=" still mark its parts.
	 */
	public static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
			} else if (c > 127) {
				try {
					sb.append(URLEncoder.encode(String.valueOf(c), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append(c);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The MD5 digest of the string as 32 lower-case hex digits.
	 */
	public static String encodeByMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getJsonString(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? "" : json.getString(key);
	}

	public static int getJsonInt(JSONObject json, String key) throws JSONException {
		return json.isNull(key) ? 0 : json.getInt(key);
	}

	/**
	 * Never null: a missing array reads as an empty one.
	 */
	public static JSONArray getJsonArray(JSONObject json, String key) {
		JSONArray array = json.optJSONArray(key);
		return array == null ? new JSONArray() : array;
	}

	/**
	 * Never null: a missing object reads as an empty one.
	 */
	public static JSONObject getJsonObject(JSONArray array, int index) {
		JSONObject json = array.optJSONObject(index);
		return json == null ? new JSONObject() : json;
	}

	/**
	 * A byte count for people: "512B", "1.5KB", "12.3MB", "1.2GB".
	 */
	public static String fileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
