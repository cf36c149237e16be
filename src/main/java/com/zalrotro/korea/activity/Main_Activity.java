/*
 * Launcher splash screen. It drops the logo into place, and when the drop ends it offers a TTS
 * install if needed and then decides whether bundled word and sound data must be copied from
 * assets to internal storage. The copy runs in AssetCopyTask behind a progress dialog. On first
 * install the guide is shown afterwards, and otherwise the flow goes straight to Start_Activity.
 * appReady and storedVersion are written during setup and read later by the animation and task
 * callbacks. A logo tap skips straight to the start screen.
 */
package com.zalrotro.korea.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.zalrotro.korea.AppContext;
import com.zalrotro.korea.ZalrotroApplication;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;
import com.zalrotro.korea.utils.InstallProgressDialog;
import com.zalrotro.korea.utils.SecurityFileManager;
import com.zalrotro.korea.utils.SpeechHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Main_Activity extends Activity {

	private ImageView zalrotroLogo;
	protected Context context;
	private InstallProgressDialog loadingDialog;
	/**
	 * Stays 0 unless the default locale exactly matches Korea, China or Japan (1, 2, 3). It is
	 * saved as the puzzle comment type.
	 */
	private int localeIndex = 0;
	private int[] logoImages = { R.drawable.img_zalrotro_logo_spring, R.drawable.img_zalrotro_logo_summer, R.drawable.img_zalrotro_logo_fall, R.drawable.img_zalrotro_logo_winter };
	/**
	 * Set in initViews from the TTS check and read when the logo animation ends.
	 */
	private boolean appReady = false;
	/**
	 * Starts at 1 so a copy started by an upgrade, which never sets it, goes straight to start;
	 * only the first-install branch overwrites it.
	 */
	private int storedVersion = 1;

	private void initViews() {

		this.context = AppContext.getContext();

		boolean gotTTS = SpeechHelper.isGoogleTtsInstalled();

		if (gotTTS) {
			appReady = true;
			((ZalrotroApplication) ZalrotroApplication.getInstance()).onTtsAvailable();
		} else
			appReady = false;

		zalrotroLogo = (ImageView) findViewById(R.id.iv_main_zalrotro);
		// Must exist before checkAssetsVersion, because AssetCopyTask.onPreExecute shows it.
		loadingDialog = new InstallProgressDialog(this, 0);
	}

	private void openTtsInstall() {

		Intent intentTts = new Intent();
		intentTts.setClass(AppContext.getContext(), TTSInstall_Activity.class);
		startActivity(intentTts);
	}

	private void startLogoAnimation() {

		// X never moves, while Y starts two logo heights above its place and slides down.
		// fillAfter keeps the final position, and the overshoot interpolator lets the logo pass
		// its spot and settle back over 2333 ms.
		TranslateAnimation animMoveUpAndDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animMoveUpAndDown.setFillAfter(true);
		animMoveUpAndDown.setDuration(2333);
		animMoveUpAndDown.setInterpolator(this, android.R.anim.overshoot_interpolator);
		animMoveUpAndDown.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

				zalrotroLogo.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// The TTS install screen opens on top, but the version check still runs in the
				// same callback, so copying goes on underneath it.
				if (!appReady)
					openTtsInstall();

				checkAssetsVersion();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		zalrotroLogo.startAnimation(animMoveUpAndDown);
	}

	/**
	 * A missing wordDir means a first install. Otherwise, the data version bundled in assets is
	 * compared with the stored one and files are copied only when the bundled one is newer. For
	 * example, bundled 3 against stored 2 copies, while 2 against 2 goes to start.
	 */
	private void checkAssetsVersion() {

		String internalPath = AppContext.getContext().getFilesDir().getPath();
		String wordDirPath = internalPath + "/Zalrotro/wordDir";
		String soundDirPath = internalPath + "/Zalrotro/sound";

		File wordDir = new File(wordDirPath);
		File soundDir = new File(soundDirPath);

		if (!wordDir.exists()) { // first installation

			wordDir.mkdirs();
			soundDir.mkdirs();
                        // onPostExecute reads this value. Below 1 means the guide is shown before
                        // the start screen. It is read before the copy, which stores the new one.
                        storedVersion = GameSettings.getDataVersion();
			new AssetCopyTask().execute(0);

			// The checks compare language and country exactly, so ko_KR gives 1 but a plain "ko"
			// locale keeps 0.
			if (Locale.getDefault().equals(Locale.KOREA))
				localeIndex = 1;

			if (Locale.getDefault().equals(Locale.CHINA))
				localeIndex = 2;

			if (Locale.getDefault().equals(Locale.JAPAN))
				localeIndex = 3;

			GameSettings.setPuzzleCommentTypes(localeIndex);
                        GameSettings.setBuyItems(0);
			// Screen width is recorded only on first install.
			storeDisplayWidth();

		} else { // upgrade from previous installation

			int containedVersion = 0;
			File versionFile = new File(internalPath + "/Zalrotro/version.dat");

			// The bundled version is read only when the internal version file exists. Otherwise
			// containedVersion stays 0, so a stored version of 0 or more leads straight to
			// goToStart.
			if (versionFile.exists()) {

				try {
					InputStream contentsRead = AppContext.getContext().getAssets().open("Zalrotro/version.dat");
					byte[] text = new byte[contentsRead.available()];
					contentsRead.read(text);
					containedVersion = Integer.valueOf((new String(text)).trim());
					contentsRead.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();

				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				containedVersion = 0;
			}

			if (containedVersion <= GameSettings.getDataVersion()) {
				goToStart();
			} else {
				new AssetCopyTask().execute(0);
			}
		}
	}

	/**
	 * Runs on the worker thread from doInBackground. Its three try blocks are independent, so an
	 * IOException in one section does not skip the others. Each file is streamed in 1024-byte
	 * chunks.
	 */
	private void copyAssets() {

		String internalPath = AppContext.getContext().getFilesDir().getPath();
		String wordDirPath = internalPath + "/Zalrotro/wordDir";
		String soundDirPath = internalPath + "/Zalrotro/sound";
		OutputStream myOutput;

		// copy word dir
		try {
			String[] files = AppContext.getContext().getAssets().list("Zalrotro/wordDir");

			assert files != null;
			for (String filename : files) {

				// When the stored data version is 0, every file is copied. Otherwise score.dat,
				// image.dat, puzzleused.idx and continueaddr.idx are skipped, so an upgrade keeps
				// the player's existing copies.
				if (GameSettings.getDataVersion() == 0 || (!filename.equals("score.dat") && !filename.equals("image.dat") && !filename.equals("puzzleused.idx") && !filename.equals("continueaddr.idx"))) {

					InputStream in = AppContext.getContext().getAssets().open("Zalrotro/wordDir/" + filename);
					myOutput = new FileOutputStream(wordDirPath + "/" + filename);
					byte[] buffer = new byte[1024];
					int read;

					while ((read = in.read(buffer)) != -1)
						myOutput.write(buffer, 0, read);

					in.close();
					myOutput.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		// copy version file
		try {
			InputStream in = AppContext.getContext().getAssets().open("Zalrotro/version.dat");
			myOutput = new FileOutputStream(internalPath + "/Zalrotro/version.dat");
			byte[] buffer = new byte[1024];
			int read;

			while ((read = in.read(buffer)) != -1)
				myOutput.write(buffer, 0, read);

			// The text is parsed from the reused buffer, and trim drops the unused zero bytes as
			// well as whitespace. For example, "5\n" followed by zeros becomes "5", and that
			// stored value is what later version checks compare against.
			GameSettings.setDataVersion(Integer.valueOf((new String(buffer)).trim()));
			in.close();
			myOutput.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

		// copy sound dir
		try {

			String[] files = AppContext.getContext().getAssets().list("Zalrotro/sound");

			assert files != null;
			for (String filename : files) {

				InputStream in = AppContext.getContext().getAssets().open("Zalrotro/sound/" + filename);
				myOutput = new FileOutputStream(soundDirPath + "/" + filename);
				byte[] buffer = new byte[1024];
				int read;

				while ((read = in.read(buffer)) != -1)
					myOutput.write(buffer, 0, read);

				in.close();
				myOutput.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void goToStart() {

		// A logo tap, the animation's end and the copy's end all come here; only the first opens
		// the start screen.
		if (isFinishing()) return;
		// onActivityResult handles only request code 1, and this activity finishes right after
		// starting the start screen.
		startActivityForResult(new Intent(this, Start_Activity.class), 1024);
		finish();
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
	 * thread. The Integer result is always null.
	 */
	private class AssetCopyTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {

			loadingDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... integers) {

			copyAssets();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (loadingDialog != null)
				loadingDialog.cancel();

			// storedVersion was read before the copy stored the new version. If it is below 1, the
			// guide opens with request code 1, and its result leads to goToStart.
			if (Main_Activity.this.storedVersion < 1) {
				Intent help = new Intent(Main_Activity.this, Guide_Activity.class);
				startActivityForResult(help, 1);

			} else
				goToStart();

			super.onPostExecute(result);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {

			// Any result from the guide, including a back press, leads to the start screen.
			case 1:
				goToStart();
				break;
		}
	}

	private void storeDisplayWidth() {

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int deviceWidth = size.x;
		// The pixel width from the default display is passed through AppUtils.scaleForDensity
		// before it is saved.
		GameSettings.setDisplaySize(AppUtils.scaleForDensity(deviceWidth));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setTheme(R.style.Theme_MainA);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		initViews();

		zalrotroLogo.setBackgroundResource(logoImages[0]);
		SecurityFileManager.initSecurityFile(getApplicationContext());

		startLogoAnimation();

		// Lets the player skip the wait; goToStart's isFinishing check keeps the start screen from
		// opening twice.
		zalrotroLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				goToStart();
			}
		});
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// The dialog is dismissed and the reference cleared only while it is still showing.
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}

		finish();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}
}
