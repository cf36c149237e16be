package com.zalrotro.korea;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrotro.korea.activity.Anagram_Activity;
import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.TTSInstall_Activity;
import com.zalrotro.korea.activity.Guide_Activity;
import com.zalrotro.korea.billing.BillingHelper;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.prefs.PrefsStore;
import com.zalrotro.korea.utils.AppUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Base of the tests: each starts from a fresh install. Robolectric makes a new application for each
 * test but keeps the classes' static fields, so the app's static singletons are set anew here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Host host = new Host();

	@Before
	public void freshInstall() throws Exception {
		// The private constructor is called by reflection, so each test gets its own store.
		Constructor<PrefsStore> c = PrefsStore.class.getDeclaredConstructor();
		c.setAccessible(true);
		PrefsStore store = c.newInstance();
		setStatic(PrefsStore.class, "instance", store);
		// AppSettings and GameSettings keep their own reference, so all three are pointed at the
		// same new store.
		setStatic(AppSettings.class, "pstore", store);
		setStatic(GameSettings.class, "pstore", store);
		// No speech engine until a test calls onTtsAvailable.
		setStatic(ZalrotroApplication.class, "textToSpeech", null);
		((Collection<?>) getStatic(BillingHelper.class, "paidSkus")).clear();
		// Purchases are cleared so that none carries over from an earlier test.
		Object inventory = getStatic(BillingHelper.class, "inventory");
		Field purchases = inventory.getClass().getDeclaredField("purchases");
		purchases.setAccessible(true);
		((java.util.Map<?, ?>) purchases.get(inventory)).clear();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static Object getStatic(Class<?> type, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** First launch from the launcher, as a user answers it, up to the start screen. */
	protected Start_Activity startApp() {
		host.launch(Main_Activity.class);
		// Up to 600 steps of 100 ms, tapping Finish on the guide and Cancel on the speech install
		// screen.
		for (int i = 0; i < 600 && !(host.top() instanceof Start_Activity); i++) {
			Activity top = host.run(100);
			if (top instanceof Guide_Activity || top instanceof TTSInstall_Activity)
				host.tap(top, top instanceof Guide_Activity ? R.id.ib_finish : R.id.ib_cancel);
		}
		// Fails with an AssertionError if the start screen was not reached.
		return host.top(Start_Activity.class);
	}

	/** Starts the game from the start screen's puzzle button and waits for the first board. */
	protected Anagram_Activity openGame() {
		return play(startApp());
	}

	protected Anagram_Activity play(Start_Activity start) {
		host.tap(start, R.id.ib_main_puzzle);
		Anagram_Activity game = host.top(Anagram_Activity.class);
		waitForBoard(game);
		return game;
	}

	protected void waitForBoard(Anagram_Activity game) {
		// Waits up to 60 s of app time for the clue list to fill.
		for (int i = 0; i < 600 && clues(game).isEmpty(); i++)
			host.run(100);
		settle();
		assertTrue("no board was dealt", !clues(game).isEmpty());
	}

	/**
	 * Lets the worker deal the next board, as it does while a player reads a new one: the tests
	 * solve a board far faster than a player.
	 */
	protected void settle() {
		host.run(1000);
		try {
			// A real sleep: the worker runs on its own thread, so idling the looper alone does not
			// give it time.
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// run(0) still idles one 100 ms step, picking up what the worker posted.
		host.run(0);
	}

	protected static String lastToast() {
		// Null when no toast has been shown.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.zalrotro_toast)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The clue texts as the list shows them. */
	protected static List<String> clues(Activity game) {
		ListView list = (ListView) game.findViewById(R.id.g_lv_info_clue);
		List<String> out = new ArrayList<String>();
		// An empty list when the clue list or its adapter is not there yet.
		if (list == null || list.getAdapter() == null)
			return out;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with no recycled view builds each row, so rows off screen are read too.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.g_tv_word_clue);
			out.add(row.getText().toString());
		}
		return out;
	}

	protected static GridView grid(Activity game) {
		return (GridView) game.findViewById(R.id.g_gv_puzzle);
	}

	/** The letter a cell shows. */
	protected static String cell(Activity game, int position) {
		GridView grid = grid(game);
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.charbutton)).getText().toString();
	}

	/** The drawable a cell's background was made from. */
	protected static int cellBack(Activity game, int position) {
		GridView grid = grid(game);
		return shadowOf(grid.getAdapter().getView(position, null, grid).findViewById(R.id.back_img).getBackground()).getCreatedFromResId();
	}

	protected void tapCell(Activity game, int position) {
		grid(game).performItemClick(null, position, 0);
		host.run(0);
	}

	/** The word whose clue the list shows, looked up in the word data as a player with a dictionary would. */
	protected static String wordFor(String clue) {
		int language = GameSettings.getPuzzleCommentTypes();
		for (int n : AppUtils.loadShuffledIndices(GameSettings.getWordLevel()))
			if (clue.equals(AppUtils.loadWordByLanguage((n + 14175) % 50000, language)))
				return AppUtils.loadVocabWord(n, 0);
		throw new AssertionError("no word has the clue " + clue);
	}

	/** The board's words, one for each clue the list shows (a solved clue shows "word  clue"). */
	protected static List<String> words(Activity game) {
		List<String> words = new ArrayList<String>();
		for (String clue : clues(game))
			words.add(wordFor(clue.substring(clue.indexOf("  ") + 1).trim()));
		return words;
	}

	/** The rows as the board shows them, blanks as spaces. */
	protected static String[] rows(Activity game) {
		// The board is square: n columns and n rows.
		int n = grid(game).getNumColumns();
		String[] rows = new String[n];
		for (int r = 0; r < n; r++) {
			rows[r] = "";
			for (int c = 0; c < n; c++)
				rows[r] += cell(game, r * n + c);
		}
		return rows;
	}

	protected static boolean locked(Activity game, int position) {
		// A locked cell is drawn with cell_darkgray.
		return cellBack(game, position) == R.drawable.cell_darkgray;
	}

	/**
	 * Solves the board by swaps, as a player who knows the words, and returns how many swaps crossed
	 * rows. A row that already spells a word but is not locked is tapped twice to be checked.
	 */
	protected int solve(Anagram_Activity game) {
		return solve(game, grid(game).getNumColumns());
	}

	/** Solves rows until that many are locked. */
	protected int solve(Anagram_Activity game, int rowsWanted) {
		int n = grid(game).getNumColumns();
		List<String> answers = new ArrayList<String>();
		for (String word : words(game))
			answers.add(word.toUpperCase());
		int cross = 0;
		// At most 1000 passes, so a board that never locks fails instead of hanging.
		for (int guard = 0; guard < 1000; guard++) {
			String[] rows = rows(game);
			// The words of locked rows are removed, leaving those still to be placed.
			List<String> open = new ArrayList<String>(answers);
			int r = -1, done = 0;
			for (int i = 0; i < n; i++) {
				// A row's first cell stands for the row, since a row locks as a whole.
				if (locked(game, i * n)) {
					open.remove(rows[i].trim());
					done++;
				} else if (r < 0)
					r = i;
			}
			if (done >= rowsWanted)
				return cross;
			// Keeps a row that already spells an open word; otherwise aims for the first open
			// word.
			String target = open.contains(rows[r].trim()) ? rows[r].trim() : open.get(0);
			// Padded with spaces to n, because shorter words leave blank cells. Example: n = 4,
			// "CAT" becomes "CAT ".
			target = String.format("%-" + n + "s", target);
			int c = 0;
			while (c < n && rows[r].charAt(c) == target.charAt(c))
				c++;
			// The row already matches but is not locked: two taps on its first cell check it.
			if (c == n) {
				tapCell(game, r * n);
				tapCell(game, r * n);
				continue;
			}
			int from = -1;
			// Looks only after the current cell, skipping locked cells and the matched start of
			// the same row.
			for (int p = r * n + c + 1; p < n * n && from < 0; p++)
				if (!locked(game, p) && rows[p / n].charAt(p % n) == target.charAt(c) && (p / n != r || p % n > c))
					from = p;
			if (from < 0)
				throw new AssertionError("letter " + target.charAt(c) + " not found");
			// Tapping two cells in turn swaps them.
			tapCell(game, r * n + c);
			tapCell(game, from);
			// Only swaps between different rows are counted; the score depends on them.
			if (from / n != r)
				cross++;
		}
		throw new AssertionError("board not solved");
	}
}
