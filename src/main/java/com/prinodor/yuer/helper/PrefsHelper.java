/*
 * Persists app settings in two stores. String values are read and written as files through
 * AppUtils, keyed by name. Booleans, sync account fields and the last download time live in the
 * default SharedPreferences. loadDocument parses a stored file as JSON into a ServiceInfo.
 */
package com.prinodor.yuer.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import com.prinodor.yuer.data.ServiceInfo;
import com.prinodor.yuer.json.JsonObject;

public final class PrefsHelper {
	/**
	 * Only the two file-backed methods are synchronized on the class, so a file read and write
	 * from different threads cannot interleave.
	 */
	public static synchronized String getString(final Context aContext, final String aKey) {
		return AppUtils.readFile(aContext, aKey);
	}

	/**
	 * The value comes before the key here, the reverse of putBoolean.
	 */
	public static synchronized void putString(final Context aContext, final String aString, final String aKey) {
		AppUtils.writeFile(aContext, aString, aKey);
	}
	
	public static void putBoolean(final Context aContext, final String aKey, final boolean aBoolean){
		final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		final SharedPreferences.Editor aEditor = aPrefs.edit();
		aEditor.putBoolean(aKey, aBoolean);
		aEditor.commit();
	}
	
	public static void putSyncAccount(final Context aContext, final Map aAccountMap){
		final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		final SharedPreferences.Editor aEditor = aPrefs.edit();
		// A null map writes null for both keys, which the SharedPreferences editor treats as
		// removing them.
		if(aAccountMap == null){
			aEditor.putString("sync_account_email", null);
			aEditor.putString("sync_account_password", null);
		}else{
			aEditor.putString("sync_account_email", (String) aAccountMap.get("sync_account_email"));
			aEditor.putString("sync_account_password", (String) aAccountMap.get("sync_account_password"));
		}
		aEditor.commit();
	}
	
	public static Boolean getBoolean(final Context aContext, final String aKey){
		final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		// A key that was never stored reads as false.
		return aPrefs.getBoolean(aKey, false);
	}
	public static Map getSyncAccount(final Context aContext){
		final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		// The returned map always holds both keys, with null values when they are unset.
		Map aAccountMap = new HashMap();
		aAccountMap.put("sync_account_email", aPrefs.getString("sync_account_email", null));
		aAccountMap.put("sync_account_password", aPrefs.getString("sync_account_password", null));
		return aAccountMap;
	}

	public static String getLastDownloadTime(final Context aContext) {
		final SharedPreferences aPrefs = PreferenceManager.getDefaultSharedPreferences(aContext);
		// A missing value yields the fixed epoch string, so callers always get a timestamp in the
		// same format.
		if (aPrefs.getString("last_download_time", null) == null) {
			return "1970-01-01 00:00:00";
		} else {
			return aPrefs.getString("last_download_time", null);
		}
	}
	
    public static ServiceInfo loadDocument(Context context, String fileName) {
	ServiceInfo lastMsg = null;
	// Any exception, whether from a missing file, malformed JSON or the ServiceInfo constructor,
	// yields null.
	try {
	    JsonObject json = new JsonObject(AppUtils.readFile(context, fileName));
	    lastMsg = new ServiceInfo(json);
	} catch (Exception e) {
	    lastMsg = null;
	}
	return lastMsg;
    }
}
