package com.zalrotro.korea;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

/**
 * The app's application class. It holds the speech engine (TextToSpeech), which is null while
 * there is no engine.
 */
public class ZalrotroApplication extends AppContext {

	private static final String TTS_PACKAGE = "com.google.android.tts";

	private static ZalrotroApplication instance;
	private static TextToSpeech textToSpeech;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set after super.onCreate, so the AppContext context is already set; getInstance returns
		// null before this.
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public static TextToSpeech getTextToSpeech() {
		return textToSpeech;
	}

	/**
	 * Creates the TextToSpeech once a speech engine is installed.
	 */
	public void onTtsAvailable() {
		// Only the first call makes an engine; later calls keep it. No init listener is passed, so
		// readiness is not reported.
		if (textToSpeech == null)
			textToSpeech = new TextToSpeech(this, null);
	}

	/**
	 * Waits for the speech engine's package to be installed, so that speech works as soon as it has
	 * been installed from the store.
	 */
	public void prepareTtsInstall() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For a package: URI the scheme-specific part is the package name.
				if (intent.getData() != null && TTS_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
					// Unregistered on the first match, so only one install is handled.
					unregisterReceiver(this);
					onTtsAvailable();
				}
			}
		}, filter);
	}
}
