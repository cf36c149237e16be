package com.zalrotro.korea;

import android.app.Application;
import android.content.Context;

/**
 * 앱 어디서나 쓰는 Application Context.
 * 매니페스트의 Application 클래스(ZalrotroApplication)가 만들어질 때 채워지므로, 설정 클래스(PrefsStore)가
 * 처음 로드되기 전에 준비된다.
 */
public class AppContext extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	public static Context getContext() {
		return context;
	}

	public static Context getAppContext() {
		return context;
	}
}
