package com.zalrotro.korea;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.tts.TextToSpeech;

/**
 * 앱의 Application 클래스. 음성 엔진(TextToSpeech)을 가지고 있으며, 엔진이 없으면 null 이다.
 */
public class ZalrotroApplication extends AppContext {

	private static final String TTS_PACKAGE = "com.google.android.tts";

	private static ZalrotroApplication instance;
	private static TextToSpeech textToSpeech;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Application getInstance() {
		return instance;
	}

	public static TextToSpeech getTextToSpeech() {
		return textToSpeech;
	}

	/**
	 * 음성 엔진이 설치되어 있을 때 TextToSpeech 를 만든다.
	 */
	public void onTtsAvailable() {
		if (textToSpeech == null)
			textToSpeech = new TextToSpeech(this, null);
	}

	/**
	 * 스토어에서 음성 엔진이 설치되면 바로 말할 수 있도록, 그 패키지의 설치를 기다린다.
	 */
	public void prepareTtsInstall() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getData() != null && TTS_PACKAGE.equals(intent.getData().getSchemeSpecificPart())) {
					unregisterReceiver(this);
					onTtsAvailable();
				}
			}
		}, filter);
	}
}
