/*
 * Non-cancelable, translucent dialog with a half-dimmed background that shows the file_copy_dialog
 * layout. Mode 0 fills the title and message with the install strings; any other mode keeps the
 * layout's own text.
 */
package com.zalrotro.korea.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zalrotro.korea.braineng.ia.R;

public class InstallProgressDialog extends Dialog {
	private int installMode = 0;

	public InstallProgressDialog(Context context, int mode) {
		super(context, android.R.style.Theme_Translucent);
		installMode = mode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// FLAG_DIM_BEHIND uses dimAmount, so windows behind are dimmed by half.
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_copy_dialog);
		// Back and outside touches cannot dismiss it; the owner must call dismiss.
		setCancelable(false);
		TextView titleText = (TextView) findViewById(R.id.progress_title);
		TextView messageText = (TextView) findViewById(R.id.progress_msg);
		if (installMode == 0) {
			titleText.setText(R.string.dialog_install_title);
			messageText.setText(R.string.dialog_install_msg);
		}
	}
}
