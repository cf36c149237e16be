/*
 * Drives the secondary screens one at a time through the shared Host and Robolectric shadows:
 * settings, the dictionary picker, the guide animation, the ranking and confirm popups, the
 * speech-engine prompt, speech language choice and the encrypted point save file. Most tests call
 * startApp first, so the word data and settings exist before a screen is launched directly. The
 * ranking and popup tests instead build their activities from hand-made intents. Outgoing intents
 * are read from host.outside in the order they were sent, so an index such as get(1) counts
 * earlier taps in the same test.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zalrotro.korea.activity.Exit_Activity;
import com.zalrotro.korea.activity.Guide_Activity;
import com.zalrotro.korea.activity.Ranking_Activity;
import com.zalrotro.korea.activity.Select_Dictionary_Activity;
import com.zalrotro.korea.activity.Settings_Activity;
import com.zalrotro.korea.activity.TTSInstall_Activity;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.SecurityFileManager;
import com.zalrotro.korea.utils.SpeechHelper;
import com.zalrotro.korea.utils.StringCipher;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

public class ScreensTest extends AppTest {

	/**
	 * Inserts one character at a time at the cursor, so each keystroke goes through the field's
	 * input filters; this is how the test sees spaces and digits refused and the length capped.
	 */
	private void type(EditText field, String keys) {
		for (char c : keys.toCharArray())
			field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
	}

	/**
	 * Returns the drawable resource id that the view's background was created from, read through
	 * its Robolectric shadow, so it can be compared with R.drawable constants.
	 */
	private static int back(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void settingsNicknameTakesLettersOnlyUpTo12AndIsSavedByOkOrEnter() {
		startApp();
		Settings_Activity settings = host.launch(Settings_Activity.class);
		EditText name = (EditText) settings.findViewById(R.id.et_settings_input_nickname);
		// Clears the field first so that the typed keys make up the whole name.
		name.getText().delete(0, name.length());
		// From "Kim 7Lee", the space and the 7 are refused, which leaves KimLee.
		type(name, "Kim 7Lee");
		assertEquals("KimLee", name.getText().toString());
		host.tap(settings, R.id.ib_settings_nickname_ok);
		assertEquals("KimLee", GameSettings.getNickName());

		// Only six letters fit before the 12-letter cap, so abcdef is kept and ghij is dropped.
		type(name, "abcdefghij");
		assertEquals("KimLeeabcdef", name.getText().toString());
		// Enter alone saves the name, without the OK button.
		name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("KimLeeabcdef", GameSettings.getNickName());

		// a stored name of the full 12 letters shows when the screen opens again
		Settings_Activity again = host.launch(Settings_Activity.class);
		assertEquals("KimLeeabcdef", text(again, R.id.et_settings_input_nickname));
	}

	@Test
	public void settingsTogglesHelpPromoAndClose() {
		startApp();
		Settings_Activity settings = host.launch(Settings_Activity.class);
		// Each tap on the start-point image flips the setting. The first tap after startApp stores
		// 0, shown as 새 게임.
		host.tap(settings, R.id.img_startpoint);
		assertEquals(0, GameSettings.getStartPoint());
		assertEquals("새 게임", text(settings, R.id.main_startpoint));
		// Two taps move the explanation type from 0 to 2, which is shown as 中文.
		host.tap(settings, R.id.img_wordexplain);
		host.tap(settings, R.id.img_wordexplain);
		assertEquals(2, GameSettings.getPuzzleCommentTypes());
		assertEquals("中文", text(settings, R.id.main_wordexplain));

		// Help opens the guide, and host.top is used to confirm that the guide is now the front
		// screen.
		host.tap(settings, R.id.img_help);
		host.top(Guide_Activity.class);

		// Back brings up the promo overlay instead of leaving. While the overlay is visible, the
		// next start-point tap leaves the value at 0.
		host.tap(settings, R.id.img_back);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.jmiropr_img).getVisibility());
		host.tap(settings, R.id.img_startpoint);
		assertEquals(0, GameSettings.getStartPoint());
		// leaving without the promo button and coming back closes the overlay
		Instrumentation phone = new Instrumentation();
		phone.callActivityOnPause(settings);
		phone.callActivityOnResume(settings);
		assertEquals(View.GONE, settings.findViewById(R.id.jmiropr_img).getVisibility());
		// With the overlay closed by the pause and resume, taps reach the start point again and
		// flip it to 1.
		host.tap(settings, R.id.img_startpoint);
		assertEquals(1, GameSettings.getStartPoint());

		host.tap(settings, R.id.img_back);
		// The promo button opens the store page and closes the overlay, so the following tap flips
		// the start point from 1 back to 0.
		host.tap(settings, R.id.jmiropr_btn);
		assertEquals(Uri.parse("market://details?id=com.zalrotro.korea.phone.total.ia"), host.outside.get(0).getData());
		host.tap(settings, R.id.img_startpoint);
		assertEquals(0, GameSettings.getStartPoint());

		// The board button sends a VIEW intent out of the app; it is the second recorded intent,
		// after the store link.
		host.tap(settings, R.id.bt_board);
		assertEquals(Intent.ACTION_VIEW, host.outside.get(1).getAction());
		host.tap(settings, R.id.g_ib_title_exit);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void settingsInviteSharesTheStoreLinkThroughKakaoTalkOnAKoreanLocaleAndSaysWhenOffline() {
		startApp();
		Settings_Activity settings = host.launch(Settings_Activity.class);
		// With no KakaoTalk installed, the recorded intent wraps the share intent in EXTRA_INTENT,
		// and that share intent carries the store link with no target package.
		host.tap(settings, R.id.bt_invite);
		Intent share = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.zalrotro.korea.braineng.ia", share.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(share.getPackage());

		PackageInfo kakao = new PackageInfo();
		kakao.packageName = "com.kakao.talk";
		// Installing com.kakao.talk in the shadow package manager and switching the default locale
		// to Korea makes the share intent target that package. The finally block restores the
		// locale so that later tests don't run under Korea.
		shadowOf(settings.getPackageManager()).installPackage(kakao);
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.KOREA);
		try {
			host.tap(settings, R.id.bt_invite);
		} finally {
			Locale.setDefault(locale);
		}
		share = host.outside.get(1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.kakao.talk", share.getPackage());

		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Marks both Wi-Fi and mobile as disconnected so that the invite sees no network.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		host.tap(settings, R.id.bt_invite);
		assertEquals(settings.getString(R.string.network_off), lastToast());
		// The offline tap shows the network_off toast and sends nothing, so the count stays at the
		// two earlier intents.
		assertEquals(2, host.outside.size());
	}

	@Test
	public void thePickerListsSixDictionariesRefusesALockedOneAndSetsAnOpenOne() {
		startApp();
		// Dictionaries open by digit position: with 1001000, row 1 ('0') is refused and row 3
		// ('1') can be picked.
		com.zalrotro.korea.utils.AppUtils.readWriteImageCode(1, "1001000");
		Select_Dictionary_Activity picker = host.launch(Select_Dictionary_Activity.class);
		ListView rows = (ListView) picker.findViewById(R.id.lv_dicionary);
		assertEquals(6, rows.getAdapter().getCount());
		// Picking the locked row shows the unlimited toast and leaves the word level at 0.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals(picker.getString(R.string.unlimited), lastToast());
		assertEquals(0, GameSettings.getWordLevel());

		rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
		assertEquals(3, GameSettings.getWordLevel());
		// Row views rebuilt after the choice show row 3's check box ticked and row 0's cleared.
		assertTrue(((CheckBox) rows.getAdapter().getView(3, null, rows).findViewById(R.id.word_check)).isChecked());
		assertFalse(((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.word_check)).isChecked());
		// OK finishes the picker with RESULT_OK.
		host.tap(picker, R.id.ib_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
	}

	@Test
	public void theGuidePlaysItsPicturesInSequenceRestartsAndFinishes() throws Exception {
		Guide_Activity guide = host.launch(Guide_Activity.class);
		// Timing trace in cumulative time: at about 200 ms the first picture shows; by 1700 ms the
		// third shows, with tok_img11 visible; by 4200 ms the fifth shows.
		host.run(200);
		assertEquals(R.drawable.help1, back(guide, R.id.help_img));
		host.run(1500);
		assertEquals(R.drawable.help3, back(guide, R.id.help_img));
		assertEquals(View.VISIBLE, guide.findViewById(R.id.tok_img11).getVisibility());
		host.run(2500);
		assertEquals(R.drawable.help5, back(guide, R.id.help_img));
		// soundPool is a private field. It is reached by reflection so that its shadow can report
		// which raw sounds were played.
		java.lang.reflect.Field pool = Guide_Activity.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		assertTrue(shadowOf((android.media.SoundPool) pool.get(guide)).wasResourcePlayed(R.raw.click));
		assertTrue(shadowOf((android.media.SoundPool) pool.get(guide)).wasResourcePlayed(R.raw.spain));

		// Restart hides the overlay images and starts the sequence over from help1.
		host.tap(guide, R.id.ib_restart);
		assertEquals(View.INVISIBLE, guide.findViewById(R.id.tok_img1).getVisibility());
		host.run(200);
		assertEquals(R.drawable.help1, back(guide, R.id.help_img));
		host.tap(guide, R.id.ib_finish);
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
	}

	/**
	 * Builds a ranking screen with score 321 and five entries, names padded with trailing spaces
	 * and scores from 500 down to 496. The padding lets the test check that names are shown
	 * trimmed.
	 */
	private Ranking_Activity ranking(int mode) {
		Intent intent = new Intent().putExtra("extras_game_myscore", "321").putExtra("extras_dialog_ranking_mode", mode);
		for (int i = 0; i < 5; i++)
			intent.putExtra("rank_" + i + "_name", "NAME" + i + "       ").putExtra("rank_" + i + "_score", String.valueOf(500 - i));
		return Robolectric.buildActivity(Ranking_Activity.class, intent).setup().get();
	}

	@Test
	public void theRankingShowsTheScoreAndTopFiveAndAnswersItsButtons() {
		Ranking_Activity ranking = ranking(0);
		assertEquals("321", text(ranking, R.id.tv_game_score));
		assertEquals("NAME4", text(ranking, R.id.tv_ranking_name_4));
		assertEquals("496", text(ranking, R.id.tv_ranking_score_4));
		// Restart finishes the screen with RESULT_OK.
		ranking.findViewById(R.id.ib_restart).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ranking).getResultCode());

		ranking = ranking(1);
		// Mode 1 hides the ranking list.
		assertEquals(View.GONE, ranking.findViewById(R.id.ll_ranking_content).getVisibility());
		// Finish cancels the screen and reports relay_finish 0; the back key below gives the same
		// result.
		ranking.findViewById(R.id.ib_finish).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ranking).getResultCode());
		assertEquals(0, shadowOf(ranking).getResultIntent().getIntExtra("relay_finish", -1));

		ranking = ranking(0);
		ranking.onBackPressed();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(ranking).getResultCode());
		assertEquals(0, shadowOf(ranking).getResultIntent().getIntExtra("relay_finish", -1));
	}

	@Test
	public void theConfirmPopupShowsItsFourTypesAndAnswersOkOrCancel() {
		// Icons are indexed by dialog type 0 to 3. Types 1 and 2 ask about spending one point on a
		// hint or on the answer, and types 0 and 3 share the exit message.
		int[] icons = { R.drawable.img_popup_exit_icn, R.drawable.btn_tt_hint_press, R.drawable.btn_tt_answer_press, R.drawable.img_popup_puzzle_icn };
		for (int type = 0; type < 4; type++) {
			Intent intent = new Intent().putExtra("extras_dialog_type", type);
			Exit_Activity popup = Robolectric.buildActivity(Exit_Activity.class, intent).setup().get();
			assertEquals(icons[type], back(popup, R.id.iv_exit_icon));
			String message = text(popup, R.id.tv_exit_msg);
			assertEquals(type == 1 ? "1 포인트로 힌트를 보시겠습니까?" : type == 2 ? "1 포인트로 정답을 보시겠습니까?" : "게임을 종료하시겠습니까?", message);
			// Even types press OK and odd types press Cancel, so both buttons are covered, each
			// closing the popup with its own result code.
			popup.findViewById(type % 2 == 0 ? R.id.ib_ok : R.id.ib_cancel).performClick();
			assertEquals(type % 2 == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(popup).getResultCode());
			assertTrue(popup.isFinishing());
		}
	}

	@Test
	public void theSpeechPromptOpensTheStoreAndTheInstalledEngineSpeaksWithoutARestart() {
		TTSInstall_Activity prompt = host.launch(TTSInstall_Activity.class);
		// Cancel only closes the prompt; no intent leaves the app.
		host.tap(prompt, R.id.ib_cancel);
		assertTrue(prompt.isFinishing());
		assertTrue(host.outside.isEmpty());

		prompt = host.launch(TTSInstall_Activity.class);
		// OK opens the store page of the Google speech engine and closes the prompt.
		host.tap(prompt, R.id.ib_ok);
		assertEquals(Uri.parse("market://details?id=com.google.android.tts"), host.outside.get(0).getData());
		assertTrue(prompt.isFinishing());
		// speak is called before any engine is installed, and getTextToSpeech stays null.
		SpeechHelper.speak("apple", 1.0F, 0);
		assertNull(ZalrotroApplication.getTextToSpeech());

		// A PACKAGE_ADDED broadcast for the engine's package makes the app create its TextToSpeech
		// within 100 ms without a restart, and the next speak reaches it.
		prompt.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.google.android.tts")));
		host.run(100);
		assertNotNull(ZalrotroApplication.getTextToSpeech());
		SpeechHelper.speak("apple", 1.0F, 0);
		assertEquals("apple", shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText());
	}

	@Test
	public void speechUsesTheClueLanguageAndSkipsKorean() {
		((ZalrotroApplication) ZalrotroApplication.getInstance()).onTtsAvailable();
		String[] texts = { "apple", "사과", "苹果", "りんご" };
		// Language index 0 to 3 maps to US English, Korean (no locale, not spoken), Chinese and
		// Japanese. The spoken text and the engine language are checked for each index except
		// Korean.
		Locale[] locales = { Locale.US, null, Locale.CHINESE, Locale.JAPANESE };
		for (int language = 0; language < 4; language++) {
			SpeechHelper.speak(texts[language], 0.9F, language);
			if (locales[language] != null) {
				assertEquals(texts[language], shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText());
				assertEquals(locales[language], shadowOf(ZalrotroApplication.getTextToSpeech()).getCurrentLanguage());
			}
		}
		// After the loop, the last spoken text is the Japanese one, and a later Korean call leaves
		// it unchanged.
		assertEquals("りんご", shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText());
		SpeechHelper.speak("사과", 0.9F, 1);
		assertEquals("りんご", shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText());
	}

	/**
	 * Reads the JSON save file, asserts that the stored value differs from its decryption, and
	 * returns the decrypted value under key.
	 */
	private static String saved(String key) throws Exception {
		File file = new File(AppContext.getContext().getFilesDir(), "zalrotro/puzzle/.security.dt");
		JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		assertFalse(json.getString(key).equals(new StringCipher("file_point_check_key_save").decrypt(json.getString(key))));
		return new StringCipher("file_point_check_key_save").decrypt(json.getString(key));
	}

	@Test
	public void theFirstRunGrantsTenPointsInTheEncryptedSaveFileThatLaterSavesRewrite() throws Exception {
		startApp();
		// The first run grants 10 points. The save file holds them under BA, with CD at 1 and FE
		// at 0.
		assertEquals(10, AppSettings.getPuzzlePoint());
		assertEquals("10", saved("BA"));
		assertEquals("1", saved("CD"));
		assertEquals("0", saved("FE"));

		// saveScore writes its argument under BA, which replaces 10 with 42.
		SecurityFileManager.saveScore(42);
		assertEquals("42", saved("BA"));
		AppSettings.setPuzzlePoint(57);
		// saveWithFlag(true) writes the current point count, 57, under BA and sets FE to 1.
		SecurityFileManager.saveWithFlag(true);
		assertEquals("57", saved("BA"));
		assertEquals("1", saved("FE"));
	}
}
