/*
 * Shows a dimmed, untitled screen offering to install a text-to-speech engine. OK tells the
 * application object to prepare for the install, opens the store listing of the
 * com.google.android.tts package in a new task and closes this screen; cancel only closes it.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.braineng.ia.R;

public class TTSInstall_Activity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Dims whatever lies behind this window to half brightness.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		getWindow().setAttributes(layoutParams);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.ttsinstall_activity);

		ImageButton cancel = (ImageButton) findViewById(R.id.ib_cancel);
		ImageButton ok = (ImageButton) findViewById(R.id.ib_ok);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ZalrotroApplication)ZalrotroApplication.getAppContext()).prepareTtsInstall();
				
				Intent callBrowser = new Intent();
				callBrowser.setAction(Intent.ACTION_VIEW);
				callBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				callBrowser.setData(Uri.parse("market://details?id=com.google.android.tts"));
				startActivity(callBrowser);
				// Closes this screen once the store page has been launched.
				finish();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}
}
