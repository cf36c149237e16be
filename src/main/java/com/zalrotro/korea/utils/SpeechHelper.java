/*
 * Wraps the shared TextToSpeech instance held by ZalrotroApplication. speak maps a language code
 * to a locale, applies the rate and speaks with QUEUE_FLUSH, stopSpeech stops and shuts the engine
 * down, and isGoogleTtsInstalled checks through PackageManager whether the engine package named in
 * its string is installed.
 */
package com.zalrotro.korea.utils;

import android.content.pm.PackageManager;
import android.speech.tts.TextToSpeech;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.ZalrotroApplication;

import java.util.Locale;

public class SpeechHelper {
	public static void stopSpeech() {
		// Shutting down releases the engine, so this same instance cannot be used for speaking
		// afterwards.
		TextToSpeech mTts = ZalrotroApplication.getTextToSpeech();
		if (mTts != null) {
			mTts.stop();
			mTts.shutdown();
		}
	}

	/**
	 * Language 1 (Korean) returns without speaking; unknown languages use US English.
	 */
	public static void speak(String text, float rate, int language) {

		TextToSpeech mTts = ZalrotroApplication.getTextToSpeech();
		// A null engine makes speak do nothing.
		if (mTts == null) {
			return;
		}
		// Code 0 maps to US English, 2 to Chinese and 3 to Japanese.
		switch (language) {
		case 0:
			if (mTts != null)
				mTts.setLanguage(Locale.US);
			else
				return;
			break;

		case 1:
			return;

		case 2:
			if (mTts != null)
				mTts.setLanguage(Locale.CHINESE);
			else
				return;
			break;

		case 3:
			if (mTts != null)
				mTts.setLanguage(Locale.JAPANESE);
			else
				return;
			break;
		default:
			if (mTts != null)
				mTts.setLanguage(Locale.US);
			else
				return;
			break;
		}
		// The rate is set before speak, so this utterance plays at it.
		mTts.setSpeechRate(rate);
		// QUEUE_FLUSH drops any utterance still queued, so only this text plays.
		mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public static boolean isGoogleTtsInstalled() {
		boolean installedOrNot = false;
		PackageManager pm = AppContext.getContext().getPackageManager();
		try {
			// NameNotFoundException means the package is absent, and the method then returns
			// false.
			pm.getPackageInfo("com.google.android.tts",
					PackageManager.GET_META_DATA);
			installedOrNot = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installedOrNot;
	}
}
