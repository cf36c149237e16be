/*
 * A two-step tutorial popup that chains timers and animations. firstTimer shows help1 for one
 * second, then runFirstAnimation moves through help2 and help3 and starts secondTimer. After
 * another second, runSecondAnimation moves through help4 and help5. Restart hides the four token
 * images and runs the chain again from firstTimer, and Finish returns RESULT_OK. Sounds go through
 * a shared SoundPool that is created in onCreate and released in onDestroy.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalrotro.korea.braineng.ia.R;

public class Guide_Activity extends Activity {

	SoundPool soundPool;
	private ImageView helpImage;
	private ImageView tokImage0, tokImage1, tokImage01, tokImage11;
	/**
	 * Both are set to null in onDestroy, so the null checks before start() stop a destroyed popup
	 * from restarting the chain.
	 */
	private CountDownTimer firstTimer, secondTimer;

	private void bindViews() {

		helpImage = (ImageView) findViewById(R.id.help_img);

		tokImage0 = (ImageView) findViewById(R.id.tok_img0);
		tokImage1 = (ImageView) findViewById(R.id.tok_img1);
		tokImage01 = (ImageView) findViewById(R.id.tok_img01);
		tokImage11 = (ImageView) findViewById(R.id.tok_img11);

		ImageButton ibFinish = (ImageButton) findViewById(R.id.ib_finish);
		ImageButton ibRestart = (ImageButton) findViewById(R.id.ib_restart);

		ibFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
			}
		});

		ibRestart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hides whatever the last run left visible, so the replay starts from the same
				// state as the first run.
				tokImage0.setVisibility(View.INVISIBLE);
				tokImage1.setVisibility(View.INVISIBLE);
				tokImage01.setVisibility(View.INVISIBLE);
				tokImage11.setVisibility(View.INVISIBLE);

				if (firstTimer != null)
					firstTimer.start();
			}
		});
	}

	/**
	 * Loads the raw resource again on every call: 0 is ding, 2 is click and 3 is spain, and any
	 * other value leaves soundID at 0. Each load also fires the load-complete listener set in
	 * onCreate, which plays the loaded sample with its own settings.
	 */
	private void playSound(int whichSound) {

		int soundID = 0;

		switch (whichSound) {

			case 0:
				soundID = soundPool.load(this, R.raw.ding, 1);
				break;

			case 2:
				soundID = soundPool.load(this, R.raw.click, 1);
				break;

			case 3:
				soundID = soundPool.load(this, R.raw.spain, 1);
				break;
		}

		// Both channels at half volume, priority 0, no loop, and a playback rate of 2.0, which is
		// double speed.
		soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 2.0f);
	}

	/**
	 * Step one slides tokImage01 with help_up while help2 shows. When the slide ends, tokImage01
	 * is swapped for tokImage11 and help3, and secondTimer is started, so step two follows one
	 * second later.
	 */
	private void runFirstAnimation() {

		playSound(2);

		Animation helpUp = AnimationUtils.loadAnimation(this, R.anim.help_up);
		helpUp.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				playSound(2);
				helpImage.setBackgroundResource(R.drawable.help3);
				tokImage01.setVisibility(View.INVISIBLE);
				tokImage11.setVisibility(View.VISIBLE);

				if (secondTimer != null)
					secondTimer.start();
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

				tokImage01.setVisibility(View.VISIBLE);
				helpImage.setBackgroundResource(R.drawable.help2);
			}
		});

		tokImage01.startAnimation(helpUp);
	}

	private void runSecondAnimation() {

		playSound(2);

		// All four tokens are hidden first, so tokImage11 from step one does not stay on screen
		// during step two.
		tokImage0.setVisibility(View.INVISIBLE);
		tokImage1.setVisibility(View.INVISIBLE);
		tokImage01.setVisibility(View.INVISIBLE);
		tokImage11.setVisibility(View.INVISIBLE);

		Animation helpUp = AnimationUtils.loadAnimation(this, R.anim.help_up);
		helpUp.setAnimationListener(new Animation.AnimationListener() {

			// When the slide ends, the image switches to help5 and tokImage0 is replaced by
			// tokImage1, which ends the sequence until Restart is pressed.
			public void onAnimationEnd(Animation animation) {

				playSound(3);
				helpImage.setBackgroundResource(R.drawable.help5);
				tokImage0.setVisibility(View.INVISIBLE);
				tokImage1.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationStart(Animation animation) {

				tokImage0.setVisibility(View.VISIBLE);
				helpImage.setBackgroundResource(R.drawable.help4);
			}
		});

		tokImage0.startAnimation(helpUp);
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_up);

		// Up to 5 simultaneous streams on the music stream. The last argument is the sample-rate
		// converter quality, and 0 is the default.
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);

		bindViews();

		// Registered before any timer starts, so every load that playSound triggers reaches this
		// listener.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

				soundPool.play(sampleId, 100f, 100f, 1, 0, 1.0f);
			}
		});

		// Runs 1000 ms with 500 ms ticks. onTick fires at the start, so a restart immediately
		// resets the picture to help1, and onFinish begins step one after about one second.
		firstTimer = new CountDownTimer(1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

				helpImage.setBackgroundResource(R.drawable.help1);
			}

			@Override
			public void onFinish() {

				runFirstAnimation();
			}

		};

		// Has no tick work and only provides the one-second pause between the two steps.
		secondTimer = new CountDownTimer(1000, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				runSecondAnimation();
			}

		};

		// Started last, because its callbacks use the views, the pool and secondTimer, which must
		// all exist first.
		firstTimer.start();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		if (firstTimer != null) {
			firstTimer.cancel();
			firstTimer = null;
		}

		if (secondTimer != null) {
			secondTimer.cancel();
			secondTimer = null;
		}

		// Lets go of the loaded samples and the pool's native audio resources.
		soundPool.release();
	}
}
