/*
 * Shows a title-less, translucent dialog over a dimmed window and attaches the cancel and buy
 * click listeners given to the constructor to its two image buttons once the layout is inflated.
 */
package com.zalrotro.korea.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zalrotro.korea.braineng.ia.R;

public class BuyInfoDialog extends Dialog{
	private android.view.View.OnClickListener cancelListener;
	private android.view.View.OnClickListener buyListener;
	private ImageButton cancelButton;
	private ImageButton buyButton;
	
	/**
	 * The listeners are only stored here and reach the buttons in onCreate, so a null listener
	 * leaves its button without a click handler.
	 */
	public BuyInfoDialog(Context context, android.view.View.OnClickListener cancel, android.view.View.OnClickListener buy) {
		super(context, android.R.style.Theme_Translucent);
		this.cancelListener = cancel;
		this.buyListener = buy;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView adds content, which is
		// why this step comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();		
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.5f;								// 배경을 어둡게. 0(밝음) ~ 1.0(어두움)
		getWindow().setAttributes(lpWindow);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_info_dialog); 

		cancelButton = (ImageButton)findViewById(R.id.ib_cancel);
		buyButton =	(ImageButton)findViewById(R.id.ib_buy);

		cancelButton.setOnClickListener(cancelListener);
		buyButton.setOnClickListener(buyListener);
	}
}
