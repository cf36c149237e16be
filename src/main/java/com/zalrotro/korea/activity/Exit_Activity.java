/*
 * A dimmed popup without a title bar asks the player to confirm. Its icon, title and message are
 * chosen by the "extras_dialog_type" extra. OK returns RESULT_OK and cancel returns
 * RESULT_CANCELED to the caller. onCreate sets up the window before adding content, reads the
 * extra, and then hands it to setupDialog.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrotro.korea.braineng.ia.R;

public class Exit_Activity extends Activity {

	/**
	 * Must run after setContentView because it looks up views. Type 0 or any unlisted value keeps
	 * the app-name title and the exit message. Types 1 and 2 switch to the points title with the
	 * hint or answer message. Type 3 changes only the icon.
	 */
	private void setupDialog(final int dialogType) {

		ImageButton ibCancel = (ImageButton) findViewById(R.id.ib_cancel);
		ibCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setResult(RESULT_CANCELED);
				finish();
				// Called after finish so the popup leaves with the slide animations instead of the
				// default transition.
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
			}

		});

		ImageButton ibOk = (ImageButton) findViewById(R.id.ib_ok);
		ibOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
			}

		});

		ImageView ivExitIcon = (ImageView) findViewById(R.id.iv_exit_icon);
		TextView tvExitTitle = (TextView) findViewById(R.id.iv_exit_title);
		TextView tvExitMessage = (TextView) findViewById(R.id.tv_exit_msg);

		// These are the defaults; only cases 1 and 2 overwrite them.
		String titleString = getString(R.string.app_name);
		String messageString = getString(R.string.dialog_exit_msg);

		switch (dialogType) {

			case 1: // hint
				titleString = getString(R.string.usepoint);
				messageString = getString(R.string.see_hint);
				ivExitIcon.setBackgroundResource(R.drawable.btn_tt_hint_press);
				break;

			case 2: // answer
				titleString = getString(R.string.usepoint);
				messageString = getString(R.string.see_answer);
				ivExitIcon.setBackgroundResource(R.drawable.btn_tt_answer_press);
				break;

			case 3:
				ivExitIcon.setBackgroundResource(R.drawable.img_popup_puzzle_icn);
				break;
		}

		tvExitTitle.setText(titleString);
		tvExitMessage.setText(messageString);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// This must come before setContentView, because the framework rejects feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// The new LayoutParams replaces the window attributes, leaving FLAG_DIM_BEHIND as the only
		// flag, so the screen behind is darkened by half.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

		int dialogType = 0;

		// With no extras, or no such key, dialogType stays 0 and the plain exit text is shown.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			dialogType = bundle.getInt("extras_dialog_type");

		setupDialog(dialogType);
	}
}
