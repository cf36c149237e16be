/*
 * Wraps the app's default SharedPreferences in one eagerly created instance that AppSettings and
 * GameSettings share. Reads go straight to the preferences, and writes go through putValue.
 */
package com.zalrotro.korea.prefs;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import com.zalrotro.korea.AppContext;

public class PrefsStore {
    private SharedPreferences prefs = null;
    /**
     * The instance is built when the class loads, so AppContext.getContext() must already return a
     * usable context by the first use.
     */
    private static PrefsStore instance = new PrefsStore();
    private static final Object lock = new Object();

    private PrefsStore() {
    	this.prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
    }

    public static PrefsStore getInstance() {
        return instance;
    }
    
    public boolean getBoolean(String key, boolean defaultValue) {
        return this.prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return this.prefs.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }
    
	/**
	 * Writes are serialized on a static lock and committed synchronously. This returns true in
	 * every case, including a value of a type not listed here, such as Double or null, for which
	 * nothing is stored.
	 */
	public boolean putValue(String key, Object value) {
    	synchronized (lock) {
        	Editor editor = this.prefs.edit();
        	if (value instanceof Boolean) {
        		editor.putBoolean(key, ((Boolean)value).booleanValue());
        	} else if (value instanceof Float) {
        		editor.putFloat(key, ((Float)value).floatValue());
        	} else if (value instanceof Integer) {
        		editor.putInt(key, ((Integer)value).intValue());
        	} else if (value instanceof Long) {
        		editor.putLong(key, ((Long)value).longValue());
        	} else if (value instanceof String) {
        		editor.putString(key, (String)value);
        	}
        	editor.commit();
        	return true;
    	}    	
    }
}
