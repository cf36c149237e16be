/*
 * Exercises the start screen after startApp. It covers the dictionary pager and arrows, the title
 * backgrounds, the language, start-point and sound buttons, navigation to settings and the picker,
 * the point and item dialogs, and the back key. Purchases go through BillingHelper. A SKU not
 * marked with setPaid ends its flow with nothing granted. A marked SKU sends a purchase intent,
 * which storeAnswers completes with RESULT_OK. The buy helper relies on Host.dialog returning the
 * item list after the coin button is tapped.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalrotro.korea.activity.Anagram_Activity;
import com.zalrotro.korea.activity.Select_Dictionary_Activity;
import com.zalrotro.korea.activity.Settings_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.billing.BillingHelper;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.dialog.BuyInfoDialog;
import com.zalrotro.korea.dialog.BuyListDialog;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;

import org.junit.Test;

public class StartTest extends AppTest {

	/**
	 * Returns the dictionary title's text color, which the tests use to tell an open dictionary
	 * (0xDD372321) from a locked one (0x66FFFFFF).
	 */
	private static int titleColor(Activity start) {
		return ((TextView) start.findViewById(R.id.ib_main_dictionary)).getCurrentTextColor();
	}

	private static int background(Activity a, int id) {
		return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** Opens the item list, taps row, then buy. */
	private void buy(Start_Activity start, int row) {
		host.tap(start, R.id.g_dic_buycoin);
		Dialog list = Host.dialog();
		assertTrue(list instanceof BuyListDialog && list.isShowing());
		ListView rows = (ListView) list.findViewById(R.id.lv_buy_listview);
		// Tapping a row view selects that item. Buy then starts the purchase flow, and run(100)
		// lets its callbacks finish.
		rows.getAdapter().getView(row, null, rows).performClick();
		list.findViewById(R.id.ib_buy).performClick();
		host.run(100);
	}

	/** The store answers the purchase flow the app opened. */
	private void storeAnswers(Start_Activity start) {
		// Takes the last recorded intent, which must be the purchase action, and returns OK for
		// it. The activity's result handling then passes the purchase on, and the app grants the
		// item.
		Intent flow = host.outside.remove(host.outside.size() - 1);
		assertEquals(BillingHelper.ACTION_PURCHASE, flow.getAction());
		shadowOf(start).receiveResult(flow, Activity.RESULT_OK, new Intent());
		host.run(100);
	}

	@Test
	public void showsPointsBestScoreTitleAndTheDictionaryWithItsStage() {
		// Set before startApp so that the first start screen reads it. Three digits go with each
		// dictionary: 130 shows as STAGE 30 for the free one, and 131 as STAGE 31 for the next.
		GameSettings.setStageNum("130131100100100100100");
		Start_Activity start = startApp();
		assertEquals("10", text(start, R.id.coin_point));
		assertEquals("1000", text(start, R.id.best_score));
		assertEquals("단어 탐험가", text(start, R.id.explain_words));
		assertEquals("무료 단어장", text(start, R.id.ib_main_dictionary));
		assertEquals("STAGE 30", text(start, R.id.ib_main_stage));
		// The free dictionary is open, so its title uses the open color. The basic one to the
		// right is locked and is dimmed to 0x66FFFFFF.
		assertEquals(0xDD372321, titleColor(start));

		host.tap(start, R.id.btn_right);
		assertEquals("기초 단어장", text(start, R.id.ib_main_dictionary));
		assertEquals("STAGE 31", text(start, R.id.ib_main_stage));
		assertEquals(0x66FFFFFF, titleColor(start));
	}

	@Test
	public void thePagerPicksTheDictionaryALockedOneRefusesAndAnOpenOneStarts() {
		Start_Activity start = startApp();
		((ViewPager) start.findViewById(R.id.select_image)).setCurrentItem(2);
		host.run(500);
		assertEquals("중학 단어장", text(start, R.id.ib_main_dictionary));
		// That dictionary is locked, so play shows the unlimited toast and the start screen stays
		// on top.
		host.tap(start, R.id.ib_main_puzzle);
		assertEquals(start.getString(R.string.unlimited), lastToast());
		host.top(Start_Activity.class);

		host.tap(start, R.id.btn_left);
		assertEquals("기초 단어장", text(start, R.id.ib_main_dictionary));
		host.tap(start, R.id.btn_left);
		assertEquals("무료 단어장", text(start, R.id.ib_main_dictionary));
		// The free dictionary starts the game and stores its index, 0, as the word level.
		host.tap(start, R.id.ib_main_puzzle);
		host.top(Anagram_Activity.class);
		assertEquals(0, GameSettings.getWordLevel());
	}

	@Test
	public void aTitleTapCyclesTheBackgroundsAndTheChoiceIsKept() {
		Start_Activity start = startApp();
		// Eleven backgrounds: tap i stores i % 11, so the eleventh tap wraps to 0 and the twelfth
		// gives 1, which is drawn as gradient1.
		for (int i = 1; i <= 11; i++) {
			host.tap(start, R.id.rl_title);
			assertEquals(i % 11, GameSettings.getBackColor());
		}
		host.tap(start, R.id.rl_title);
		assertEquals(R.drawable.gradient1, background(start, R.id.start_main));
		// A new start screen reads the stored choice and shows the same background and the
		// matching settings button color.
		Start_Activity again = host.launch(Start_Activity.class);
		assertEquals(R.drawable.gradient1, background(again, R.id.start_main));
		assertEquals(R.color.button1, shadowOf(again.findViewById(R.id.tb_settings_start_background).getBackground()).getCreatedFromResId());
	}

	@Test
	public void languageModeAndSoundButtonsCycleAndStoreTheirSettings() {
		Start_Activity start = startApp();
		String[] languages = start.getResources().getStringArray(R.array.language_list);
		// Four languages come from language_list. Tap i shows entry i % 4 and stores it, so four
		// taps return to 0.
		for (int i = 1; i <= 4; i++) {
			host.tap(start, R.id.icn_language);
			assertEquals(languages[i % 4], text(start, R.id.icn_language));
			assertEquals(i % 4, GameSettings.getPuzzleCommentTypes());
		}
		// One start-point tap after first launch shows 새 게임 and stores 0.
		host.tap(start, R.id.icn_startpoint);
		assertEquals("새 게임", text(start, R.id.icn_startpoint));
		assertEquals(0, GameSettings.getStartPoint());
		// Sound toggles off and then on, showing the off icon in between.
		host.tap(start, R.id.g_dic_sound);
		assertFalse(GameSettings.isUseSound());
		assertEquals(R.drawable.n_sound_off, background(start, R.id.g_dic_sound));
		host.tap(start, R.id.g_dic_sound);
		assertTrue(GameSettings.isUseSound());
	}

	@Test
	public void settingsAndDictionaryOpenTheirScreensAndTheStartScreenRefreshesOnReturn() {
		Start_Activity start = startApp();
		host.tap(start, R.id.ib_main_setting);
		Settings_Activity settings = host.top(Settings_Activity.class);
		// One tap in settings sets the explanation type to 1. After exit, the start screen
		// refreshes on return and shows 한국어.
		host.tap(settings, R.id.img_wordexplain);
		host.tap(settings, R.id.g_ib_title_exit);
		host.run(100);
		assertEquals("한국어", text(host.top(Start_Activity.class), R.id.icn_language));

		// Opening dictionary 2 before the picker lets row 2 be chosen. After OK, the start screen
		// shows that dictionary in the open color.
		AppUtils.readWriteImageCode(1, "1010000");
		host.tap(start, R.id.ib_main_exit);
		Select_Dictionary_Activity picker = host.top(Select_Dictionary_Activity.class);
		ListView rows = (ListView) picker.findViewById(R.id.lv_dicionary);
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		host.tap(picker, R.id.ib_ok);
		host.run(100);
		host.top(Start_Activity.class);
		assertEquals("중학 단어장", text(start, R.id.ib_main_dictionary));
		assertEquals(0xDD372321, titleColor(start));
	}

	@Test
	public void unpaidTheBuyFlowGrantsNothing() {
		Start_Activity start = startApp();
		// Row 1's SKU is not marked paid, so the flow ends as cancelled: no intent leaves the app,
		// points stay at 10 and the dictionary code stays 1000000.
		buy(start, 1);
		host.run(500);
		assertTrue(host.outside.isEmpty());
		assertEquals(10, AppSettings.getPuzzlePoint());
		assertEquals("1000000", AppUtils.readWriteImageCode(0, ""));
	}

	@Test
	public void paidThePointPackAndADictionaryAddPointsAndOpenTheDictionary() {
		Start_Activity start = startApp();
		// point_1000 adds 100 points, so 10 becomes 110, also shown on screen.
		BillingHelper.setPaid("point_1000", true);
		buy(start, 0);
		storeAnswers(start);
		assertEquals(110, AppSettings.getPuzzlePoint());
		assertEquals("110", text(start, R.id.coin_point));

		// Buying the middle dictionary at row 2 adds another 100 points and sets digit 2 of the
		// dictionary code.
		BillingHelper.setPaid("middle", true);
		buy(start, 2);
		storeAnswers(start);
		assertEquals(210, AppSettings.getPuzzlePoint());
		assertEquals('1', AppUtils.readWriteImageCode(0, "").charAt(2));

		// a row already bought ignores taps
		host.tap(start, R.id.g_dic_buycoin);
		ListView rows = (ListView) Host.dialog().findViewById(R.id.lv_buy_listview);
		// Row 2 is already bought, so tapping it leaves its box unticked, while row 3 can still be
		// ticked.
		rows.getAdapter().getView(2, null, rows).performClick();
		assertFalse(((CheckBox) rows.getAdapter().getView(2, null, rows).findViewById(R.id.bt_check)).isChecked());
		rows.getAdapter().getView(3, null, rows).performClick();
		assertTrue(((CheckBox) rows.getAdapter().getView(3, null, rows).findViewById(R.id.bt_check)).isChecked());
	}

	@Test
	public void paidPremiumOpensEveryDictionaryAndListsThePointPackOnly() {
		Start_Activity start = startApp();
		// Premium at row 6 opens every dictionary: each of the five pages to the right shows the
		// open title color, and the item list then has one row.
		BillingHelper.setPaid("premium", true);
		buy(start, 6);
		storeAnswers(start);
		assertTrue(AppSettings.isPremiumUser());
		for (int i = 1; i < 6; i++) {
			host.tap(start, R.id.btn_right);
			assertEquals(0xDD372321, titleColor(start));
		}
		host.tap(start, R.id.g_dic_buycoin);
		ListView rows = (ListView) Host.dialog().findViewById(R.id.lv_buy_listview);
		assertEquals(1, rows.getAdapter().getCount());
	}

	@Test
	public void thePointDialogCancelsOrOpensTheItemList() {
		Start_Activity start = startApp();
		// A canceled result carrying point_dialog opens the point info dialog. Cancel dismisses
		// it, and buy replaces it with the item list.
		shadowOf(start).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("point_dialog", true));
		Dialog info = Host.dialog();
		assertTrue(info instanceof BuyInfoDialog && info.isShowing());
		info.findViewById(R.id.ib_cancel).performClick();
		assertFalse(info.isShowing());

		shadowOf(start).callOnActivityResult(1, Activity.RESULT_CANCELED, new Intent().putExtra("point_dialog", true));
		Host.dialog().findViewById(R.id.ib_buy).performClick();
		assertTrue(Host.dialog() instanceof BuyListDialog && Host.dialog().isShowing());
	}

	@Test
	public void backKeepsAtLeastTwoPoints() {
		Start_Activity start = startApp();
		// With points set to 0, back finishes the screen and raises the count to 2.
		AppSettings.setPuzzlePoint(0);
		start.onBackPressed();
		assertTrue(start.isFinishing());
		assertEquals(2, AppSettings.getPuzzlePoint());
	}
}
