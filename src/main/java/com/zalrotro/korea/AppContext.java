package com.zalrotro.korea;

import android.app.Application;
import android.content.Context;

/**
 * The application context, used anywhere in the app.
 * It is set when the manifest's application class (ZalrotroApplication) is created, so it is ready
 * before a settings class (PrefsStore) is first loaded.
 */
public class AppContext extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getContext and getAppContext return null; both return the same stored
		// context.
		context = this;
	}

	public static Context getContext() {
		return context;
	}

	public static Context getAppContext() {
		return context;
	}
}
