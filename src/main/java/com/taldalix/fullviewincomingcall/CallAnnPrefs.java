/*
 * Stores one on/off flag in the app's default shared preferences under the key "service_on".
 * setFullScreen writes it synchronously with commit, and isFullScreen reads it back, giving false
 * until it has been set.
 */
package com.taldalix.fullviewincomingcall;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CallAnnPrefs { 	
	public static String SERVICE_ON = "service_on";
	
	static SharedPreferences getSharedPreferences(Context ctx) {
	    return PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	 	
	public static void setFullScreen(Context ctx, boolean fullScreen) {
	    SharedPreferences.Editor editor = getSharedPreferences(ctx).edit(); 
	    editor.putBoolean(SERVICE_ON, fullScreen);     
	    editor.commit();
	}
 	
	public static boolean isFullScreen(Context ctx) {
	    return getSharedPreferences(ctx).getBoolean(SERVICE_ON,false);
	}
}
