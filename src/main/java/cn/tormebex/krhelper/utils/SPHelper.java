/*
 * Stores the app's login, token and display settings in one SharedPreferences file through static
 * getters and setters. init must run once with a Context before any other call, because every
 * accessor goes through getInstance, which throws while the singleton is unset. Getters read from
 * the shared settings object and fall back to a default when the key is absent. Setters write
 * through the one shared editor and commit straight away, so each value is saved when the setter
 * returns. Passwords are hashed before they are written.
 */
package cn.tormebex.krhelper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SPHelper {
	private Context ctx = null;
	private SharedPreferences.Editor editor = null;
	private final static String uid = "uid";
	
	private final static String scaleRate_W = "scaleRate_W";
	private final static String scaleRate   = "scaleRate";
	
	private final static String username = "username";
	private final static String password = "password";
	
	private final static String netease_account = "netease_account";
	private final static String user_access_token = "user_access_token";
	private final static String user_nickname = "user_nickname";
	private final static String netease_token = "netease_token";
	private final static String GUIDE_CODE = "guide_code";
	private final static String wantu_token = "wantu_token";
	private final static String umeng_token = "umeng_token";
	private final static String helper_account = "helper_account";
	private final static String is_yunxin_logined = "is_yunxin_logined";
	private final static String helper_id = "helper_id";
	
	private String sPrefsName = null;
	
	private SharedPreferences settings = null;
	
	/**
	 * Process-wide instance; it stays null until init runs.
	 */
	private static SPHelper helper = null;

	/**
	 * The file is named after the package and is private to the app. One editor is created here,
	 * and every setter reuses it.
	 */
	private SPHelper(Context context) {
		super();
		this.ctx = context;
		sPrefsName = ctx.getPackageName();
		
		settings = ctx.getSharedPreferences(sPrefsName, Context.MODE_PRIVATE);
		editor = settings.edit();
	}

	/**
	 * Each call builds a new instance and replaces the previous one, so calling it again rebinds
	 * the helper to the new Context.
	 */
	public static void init(Context context) {
		helper = new SPHelper(context);
	}

	/**
	 * Throws with a message instead of returning null, so a missing init shows up at the first
	 * read or write rather than later.
	 */
	public static SPHelper getInstance() {
		if (helper == null) {
			throw new NullPointerException("NOT INIT sphelper,please call init in app first");
		}
		return helper;
	}
	
	/**
	 * UserUid
	 */
	public static  String  getUid() {
		return getInstance().settings.getString(uid, "");
	}
	
	public static void setUid( String value) {
		getInstance().editor.putString(uid, value);
		// commit writes synchronously and returns a success flag, which is ignored here; every
		// setter below follows the same pattern.
		getInstance().editor.commit();
	}

	/**
	 * scaleRate_W
	 */
	public static double getScaleRate_W() {
		// The value is kept as a float and widened to double on return; 0 comes back when no rate
		// has been stored.
		return getInstance().settings.getFloat(scaleRate_W, 0);
	}

	public static void setScaleRate_W( float value) {
		getInstance().editor.putFloat(scaleRate_W, value);
		getInstance().editor.commit();
	}
	    
		public static double getScaleRate() {
			return getInstance().settings.getFloat(scaleRate, 0);
		}

		public static void setScaleRate( float value) {
			getInstance().editor.putFloat(scaleRate, value);
			getInstance().editor.commit();
		}
		
	public static String getUsername() {
		return getInstance().settings.getString(username, "");
	}

	public static void setUsername(String value) {
		getInstance().editor.putString(username, value);
		getInstance().editor.commit();
	}
	
	/**
	 * Only a salted PBKDF2 hash of the password is kept, as Base64 salt and hash joined by ":",
	 * never the password itself.
	 */
	public static String getPassword() {
		return getInstance().settings.getString(password, "");
	}

	public static void setPassword(String value) {
		// A null value goes through unhashed, and SharedPreferences treats putString with null as
		// removing the key, so getPassword then returns the empty default.
		getInstance().editor.putString(password, value == null ? null : hash(value));
		getInstance().editor.commit();
	}

	/**
	 * A fresh 16-byte salt is drawn on every call, so hashing the same password twice gives
	 * different strings. PBKDF2 with HMAC-SHA1 runs 10000 iterations and asks for 256 bits, which
	 * gives a 32-byte hash. Base64 without line breaks turns the salt into 24 characters and the
	 * hash into 44, so the stored value is 69 characters long: 24, a colon, then 44.
	 */
	private static String hash(String value) {
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		try {
			byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(value.toCharArray(), salt, 10000, 256)).getEncoded();
			return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// A missing algorithm becomes an unchecked exception, so setPassword declares no
			// checked exception to its callers.
			throw new IllegalStateException(e);
		}
	}
	
	public static String getNetease_account() {
		return getInstance().settings.getString(netease_account, "");
	}

	public static void setNetease_account(String value) {
		getInstance().editor.putString(netease_account, value);
		getInstance().editor.commit();
	}
	
	public static String getUser_access_token() {
		return getInstance().settings.getString(user_access_token, "");
	}

	public static void setUser_access_token(String value) {
		getInstance().editor.putString(user_access_token, value);
		getInstance().editor.commit();
	}
	
	public static String getUser_nickname() {
		return getInstance().settings.getString(user_nickname, "");
	}

	public static void setUser_nickname(String value) {
		getInstance().editor.putString(user_nickname, value);
		getInstance().editor.commit();
	}
	//云信token
	public static String getNetease_token() {
		return getInstance().settings.getString(netease_token, "");
	}

	public static void setNetease_token(String value) {
		getInstance().editor.putString(netease_token, value);
		getInstance().editor.commit();
	}

	/**
	 * 新手引导标识，初始值0
	 * */
	public static String getGuideCode() {
		return getInstance().settings.getString(GUIDE_CODE, "0");
	}

	public static void setGuideCode(String value) {
		getInstance().editor.putString(GUIDE_CODE, value);
		getInstance().editor.commit();
	}

	public static String getWantu_token() {
		return getInstance().settings.getString(wantu_token, "");
	}

	public static void setWantu_token(String value) {
		getInstance().editor.putString(wantu_token, value);
		getInstance().editor.commit();
	}

	public static String getUmeng_token() {
		return getInstance().settings.getString(umeng_token, "");
	}

	public static void setUmeng_token(String value) {
		getInstance().editor.putString(umeng_token, value);
		getInstance().editor.commit();
	}

	public static String getHelper_account() {
		return getInstance().settings.getString(helper_account, "");
	}

	public static void setHelper_account(String value) {
		getInstance().editor.putString(helper_account, value);
		getInstance().editor.commit();
	}


	public static String getIs_yunxin_logined() {
		// The flag is stored as a string, not a boolean, and reads as "0" until something has been
		// saved.
		return getInstance().settings.getString(is_yunxin_logined, "0");
	}

	public static void setIs_yunxin_logined(String value) {
		getInstance().editor.putString(is_yunxin_logined, value);
		getInstance().editor.commit();
	}

	public static String getHelper_id() {
		return getInstance().settings.getString(helper_id, "");
	}

	public static void setHelper_id(String value) {
		getInstance().editor.putString(helper_id, value);
		getInstance().editor.commit();
	}
	
}
