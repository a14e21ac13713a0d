/*
 * Puts three shared fields into a caller-supplied JSONObject: a timestamp from Utils, the literal
 * platform string "Android" and the app's version name.
 */
package cn.tormebex.krhelper.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	
	public JsonUtils() {
		super();
	}
	
	/**
	 * Each put replaces any earlier value under the same key, and a JSONException from put reaches
	 * the caller.
	 */
	public static void setJsonPubPara(Context context,JSONObject json) throws JSONException {
		json.put("timestamp", Utils.getCurrentTime());// 时间戳
		json.put("mobile_type", "Android");// 手机系统类型
		json.put("version", Utils.getVerName(context));// 版本名
	}
}
