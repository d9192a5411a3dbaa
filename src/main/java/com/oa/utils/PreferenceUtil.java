/*
 * Static wrapper over one SharedPreferences instance. init must run before any getter or setter,
 * because sp stays null until then and every call dereferences it. Each setter goes through put,
 * which picks the typed editor call from the value's runtime type and commits. Getters supply
 * their own defaults: IsFirstLogin and both alert flags default to true, other flags to false,
 * numbers to 0 and strings to "".
 */
package com.oa.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in the private preferences file "qxoa" (AppReceiver reads it too).
 */
public class PreferenceUtil {
	/**
	 * Shared by every call; each init replaces it.
	 */
	private static SharedPreferences sp;

	public static void init(Context context) {
		sp = context.getSharedPreferences("qxoa", Context.MODE_PRIVATE);
	}

	private static void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		// Only Boolean, Integer and String values reach this point; any other type would fail the
		// String cast with ClassCastException.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, so the value is stored by the time the setter returns.
		editor.commit();
	}

	public static boolean getIsAutoLogin() {
		return sp.getBoolean("IsAutoLogin", false);
	}

	public static void setIsAutoLogin(boolean isAutoLogin) {
		put("IsAutoLogin", isAutoLogin);
	}

	public static boolean getIsFirstLogin() {
		// Defaults to true, so a fresh install counts as a first login until false is stored.
		return sp.getBoolean("IsFirstLogin", true);
	}

	public static void setIsFirstLogin(boolean isFirstLogin) {
		put("IsFirstLogin", isFirstLogin);
	}

	public static int getPerVersion() {
		return sp.getInt("PerVersion", 0);
	}

	public static void setPerVersion(int perVersion) {
		put("PerVersion", perVersion);
	}

	public static String getLoginUserName() {
		return sp.getString("LoginUserName", "");
	}

	public static void setLoginUserName(String loginUserName) {
		put("LoginUserName", loginUserName);
	}

	public static String getLoginPassword() {
		return sp.getString("LoginPassword", "");
	}

	public static void setLoginPassword(String loginPassword) {
		put("LoginPassword", loginPassword);
	}

	public static String getEnterpriseName() {
		return sp.getString("EnterpriseName", "");
	}

	public static void setEnterpriseName(String enterpriseName) {
		// null becomes "" before storing, so a cleared name and a never-set one both read back as
		// "".
		put("EnterpriseName", enterpriseName == null ? "" : enterpriseName);
	}

	public static String getEnterpriseLogo() {
		return sp.getString("EnterpriseLogo", "");
	}

	public static void setEnterpriseLogo(String enterpriseLogo) {
		put("EnterpriseLogo", enterpriseLogo == null ? "" : enterpriseLogo);
	}

	public static int getPreEnterpriseId() {
		return sp.getInt("PreEnterpriseId", 0);
	}

	public static void setPreEnterpriseId(int preEnterpriseId) {
		put("PreEnterpriseId", preEnterpriseId);
	}

	public static void setTm(String tm) {
		put("Tm", tm);
	}

	/**
	 * Both alert flags default to on, while AutoCheckin and OpenReceiver default to off.
	 */
	public static boolean isAlertCheckin() {
		return sp.getBoolean("AlertCheckin", true);
	}

	public static void setAlertCheckin(boolean alertCheckin) {
		put("AlertCheckin", alertCheckin);
	}

	public static boolean isAlertCheckout() {
		return sp.getBoolean("AlertCheckout", true);
	}

	public static void setAlertCheckout(boolean alertCheckout) {
		put("AlertCheckout", alertCheckout);
	}

	public static boolean isAutoCheckin() {
		return sp.getBoolean("AutoCheckin", false);
	}

	public static void setAutoCheckin(boolean autoCheckin) {
		put("AutoCheckin", autoCheckin);
	}

	public static boolean isOpenReceiver() {
		return sp.getBoolean("OpenReceiver", false);
	}

	public static void setOpenReceiver(boolean openReceiver) {
		put("OpenReceiver", openReceiver);
	}

	public static int getMaxVersion() {
		return sp.getInt("MaxVersion", 0);
	}

	public static void setMaxVersion(int maxVersion) {
		put("MaxVersion", maxVersion);
	}

	public static String getUpdateUrl() {
		return sp.getString("UpdateUrl", "");
	}

	public static void setUpdateUrl(String updateUrl) {
		put("UpdateUrl", updateUrl == null ? "" : updateUrl);
	}

	public static String getUpdateDes() {
		return sp.getString("UpdateDes", "");
	}

	public static void setUpdateDes(String updateDes) {
		put("UpdateDes", updateDes == null ? "" : updateDes);
	}
}
