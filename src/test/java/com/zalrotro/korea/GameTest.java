/*
 * Plays the anagram game end to end from a fresh install, tapping views through Host and reading
 * back the board, clue list, toasts and settings. Tests that change GameSettings before the game
 * opens do so between startApp and play, so the first board is dealt from those values. Words are
 * recovered from clue texts with wordFor, and solve swaps cells until rows lock, returning how
 * many swaps crossed rows.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrotro.korea.activity.Anagram_Activity;
import com.zalrotro.korea.activity.Exit_Activity;
import com.zalrotro.korea.activity.Ranking_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.braineng.ia.R;
import com.zalrotro.korea.prefs.AppSettings;
import com.zalrotro.korea.prefs.GameSettings;
import com.zalrotro.korea.utils.AppUtils;

import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameTest extends AppTest {

	/**
	 * Strips spaces, uppercases and sorts, so two strings compare equal exactly when they hold the
	 * same letters in any order, e.g. "ab c" and "CBA" both give ABC.
	 */
	private static char[] sorted(String s) {
		char[] c = s.replace(" ", "").toUpperCase().toCharArray();
		Arrays.sort(c);
		return c;
	}

	/**
	 * Tests that read this call onTtsAvailable first, since the base class clears the engine
	 * before each test.
	 */
	private static String spoken() {
		return shadowOf(ZalrotroApplication.getTextToSpeech()).getLastSpokenText();
	}

	private int lifeImage(Activity game) {
		return shadowOf(((ImageView) game.findViewById(R.id.iv_title_game_img)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks row i with no view, then runs the looper once so the click's posted work is done
	 * before any check.
	 */
	private void tapClue(Activity game, int i) {
		ListView list = (ListView) game.findViewById(R.id.g_lv_info_clue);
		list.performItemClick(null, i, 0);
		host.run(0);
	}

	/** Taps a button that asks first, and answers the popup with OK. */
	private void confirm(Activity game, int button) {
		// Expects the button to open Exit_Activity; host.top throws an AssertionError if another
		// screen is on top.
		host.tap(game, button);
		host.tap(host.top(Exit_Activity.class), R.id.ib_ok);
		host.run(200);
	}

	private void nextBoard(Anagram_Activity game) {
		List<String> before = clues(game);
		// Polls in 100 ms steps, at most 600 times, until the clue list changes; on timeout it
		// returns without failing.
		for (int i = 0; i < 600 && clues(game).equals(before); i++)
			host.run(100);
		settle();
	}

	@Test
	public void dealsABoardOfTheStageSizeWithCluesInTheChosenLanguage() {
		Start_Activity start = startApp();
		GameSettings.setPuzzleCommentTypes(1);
		Anagram_Activity game = play(start);
		assertEquals(3, grid(game).getNumColumns());
		String letters = "", words = "";
		for (String clue : clues(game)) {
			assertTrue(clue, clue.matches("[가-힣 ]+"));
			words += wordFor(clue);
		}
		for (String row : rows(game))
			letters += row;
		// The board's letters, blanks removed, must be exactly the letters of the clue words.
		assertArrayEquals(sorted(words), sorted(letters));
	}

	@Test
	public void aSolvedRowLocksAndIsSpokenAndTheBoardScoresByCrossRowSwaps() {
		Start_Activity start = startApp();
		// A zero best lets this board's score become the best; the speech engine is created next
		// so that the locked row can be spoken.
		GameSettings.setBestScore(0);
		((ZalrotroApplication) ZalrotroApplication.getInstance()).onTtsAvailable();
		Anagram_Activity game = play(start);
		int cross = solve(game, 1);
		// With 3 columns, cells 0, 3 and 6 start rows 0, 1 and 2, so the first locked start cell
		// names the solved row.
		int r = locked(game, 0) ? 0 : locked(game, 3) ? 1 : 2;
		String word = rows(game)[r].trim().toLowerCase();
		assertTrue(locked(game, 3 * r + 1) && locked(game, 3 * r + 2));
		assertEquals(word, spoken());
		boolean shown = false;
		// The solved clue must read word, two spaces, clue, and its clue part must map back to the
		// same word.
		for (String clue : clues(game))
			shown |= clue.startsWith(word + "  ") && wordFor(clue.substring(word.length() + 2)).equals(word);
		assertTrue(shown);

		cross += solve(game);
		host.run(3000);
		// The expected score is 3 times (9 minus all cross-row swaps), e.g. 2 such swaps give 3 *
		// 7 = 21, shown and stored as the best.
		assertEquals(String.valueOf(3 * (9 - cross)), text(game, R.id.g_tv_score));
		assertEquals(3 * (9 - cross), GameSettings.getBestScore());
	}

	@Test
	public void threeBoardsMakeAStageAndTheBoardGrows() {
		Start_Activity start = startApp();
		GameSettings.setStartPoint(1);
		GameSettings.setStageNum("102100100100100100100");
		Anagram_Activity game = play(start);
		for (int board = 0; board < 3; board++) {
			assertEquals(3, grid(game).getNumColumns());
			assertEquals(String.valueOf(3 - board), text(game, R.id.remain_count));
			solve(game);
			nextBoard(game);
		}
		// After three solved boards the next deal is a 4-by-4 board of 16 cells.
		assertEquals(4, grid(game).getNumColumns());
		assertEquals(16, grid(game).getCount());
		assertTrue(GameSettings.getStageNum().startsWith("103"));
	}

	@Test
	public void nextIsRefusedWhilePartlySolvedAndEachGiveUpCostsALife() {
		Anagram_Activity game = openGame();
		assertEquals(R.drawable.n_img_common_life_01, lifeImage(game));
		solve(game, 1);
		// With one row solved, next is refused with the pushnext toast and costs no life, as the
		// life_02 image after the first real give-up shows.
		host.tap(game, R.id.g_ib_keyboard_key_next);
		assertEquals(game.getString(R.string.pushnext), lastToast());
		solve(game);
		nextBoard(game);

		host.tap(game, R.id.g_ib_keyboard_key_next);
		assertEquals(R.drawable.n_img_common_life_02, lifeImage(game));
		nextBoard(game);
		host.tap(game, R.id.g_ib_keyboard_key_next);
		assertEquals(R.drawable.n_img_common_life_03, lifeImage(game));
		nextBoard(game);
		// The third give-up ends the game and opens the ranking.
		host.tap(game, R.id.g_ib_keyboard_key_next);
		host.run(500);
		host.top(Ranking_Activity.class);
	}

	@Test
	public void hintMarksTheLettersOfThePickedClueForOnePoint() {
		Anagram_Activity game = openGame();
		host.tap(game, R.id.g_ib_keyboard_key_hint);
		assertEquals(game.getString(R.string.selecthintnum), lastToast());

		tapClue(game, 1);
		confirm(game, R.id.g_ib_keyboard_key_hint);
		assertEquals(9, AppSettings.getPuzzlePoint());
		assertEquals("9", text(game, R.id.g_ib_hint));
		String marked = "";
		// Cells with a cell_yellow background are the marked ones; their letters must spell the
		// picked clue's word.
		for (int p = 0; p < 9; p++)
			if (cellBack(game, p) == R.drawable.cell_yellow)
				marked += cell(game, p);
		assertArrayEquals(sorted(wordFor(clues(game).get(1))), sorted(marked));
	}

	@Test
	public void answerShowsTheSolvedBoardAndWithNoPointsBothSaySo() {
		Anagram_Activity game = openGame();
		// Starting from two points, two answers leave 0.
		AppSettings.setPuzzlePoint(2);
		for (int round = 0; round < 2; round++) {
			List<String> words = words(game);
			confirm(game, R.id.g_ib_keyboard_key_answer);
			List<String> rows = new ArrayList<String>();
			for (String row : rows(game))
				rows.add(row.trim().toLowerCase());
			assertEquals(words, rows);
			host.tap(game, R.id.g_ib_keyboard_key_next);
			nextBoard(game);
		}
		assertEquals(0, AppSettings.getPuzzlePoint());
		// With no points, both answer and hint show the puzzle_buypoint toast, and the game stays
		// on top.
		host.tap(game, R.id.g_ib_keyboard_key_answer);
		assertEquals(game.getString(R.string.puzzle_buypoint), lastToast());
		tapClue(game, 0);
		host.tap(game, R.id.g_ib_keyboard_key_hint);
		assertEquals(game.getString(R.string.puzzle_buypoint), lastToast());
		host.run(200);
		host.top(Anagram_Activity.class);
	}

	@Test
	public void soundToggleAndTitleTapAreKept() {
		Anagram_Activity game = openGame();
		// Turning sound off is stored and swaps the icon; a title tap moves the cell color up by
		// one and sets the board background to the gradient resource of that number.
		host.tap(game, R.id.sound_on_off);
		assertFalse(GameSettings.isUseSound());
		assertEquals(R.drawable.bgm_sound_off, shadowOf(game.findViewById(R.id.sound_on_off).getBackground()).getCreatedFromResId());
		int theme = GameSettings.getPuzzleCellColor();
		host.tap(game, R.id.g_rl_title);
		assertEquals(theme + 1, GameSettings.getPuzzleCellColor());
		assertEquals("gradient" + (theme + 1), game.getResources().getResourceEntryName(
				shadowOf(game.findViewById(R.id.board_main).getBackground()).getCreatedFromResId()));
	}

	@Test
	public void tappingAClueSpeaksIt() {
		((ZalrotroApplication) ZalrotroApplication.getInstance()).onTtsAvailable();
		Anagram_Activity game = openGame();
		tapClue(game, 2);
		assertEquals(clues(game).get(2), spoken());
	}

	@Test
	public void backAsksToLeaveAndLeavingSavesTheSolvedWords() throws Exception {
		Anagram_Activity game = openGame();
		List<String> words = words(game);
		solve(game);
		// A full back press, down then up, opens Exit_Activity but leaves the game running until
		// OK is tapped.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.run(0);
		assertFalse(game.isFinishing());
		host.tap(host.top(Exit_Activity.class), R.id.ib_ok);
		host.run(200);
		assertTrue(game.isFinishing());

		// The file holds one byte per word index; a byte of 8 marks a used word, and after one
		// solved 3-row board exactly its 3 words are marked.
		RandomAccessFile used = new RandomAccessFile(new File(game.getFilesDir(), "Zalrotro/wordDir/puzzleused.idx"), "r");
		int marked = 0;
		for (int n : AppUtils.loadShuffledIndices(0)) {
			used.seek(n);
			if (used.read() == 8) {
				assertTrue(words.contains(AppUtils.loadVocabWord(n, 0)));
				marked++;
			}
		}
		used.close();
		assertEquals(3, marked);
	}

	@Test
	public void continueResumesAtTheBestStageWithAWordNotSolvedBefore() throws Exception {
		Start_Activity start = startApp();
		GameSettings.setStartPoint(1);
		GameSettings.setStageNum("105100100100100100100");
		// every word but one of four letters was solved in an earlier game
		byte[] used = new byte[46621];
		String open = null;
		for (int n : AppUtils.loadShuffledIndices(0)) {
			String word = AppUtils.loadVocabWord(n, 0);
			if (open == null && word.length() == 4)
				open = word;
			else
				used[n] = 8;
		}
		// Written before play so the game reads these marks; with one four-letter word left
		// unmarked, the first clue must be that word.
		RandomAccessFile file = new RandomAccessFile(new File(start.getFilesDir(), "Zalrotro/wordDir/puzzleused.idx"), "rw");
		file.write(used);
		file.close();

		Anagram_Activity game = play(start);
		assertEquals(4, grid(game).getNumColumns());
		assertEquals(open, wordFor(clues(game).get(0)));
	}

	@Test
	public void pastStage50TheRankingOpensWithABonusAndRestartStartsOver() {
		Start_Activity start = startApp();
		GameSettings.setStartPoint(1);
		// Set so that the run ends at the ranking with a known name.
		GameSettings.setStageNum("150100100100100100100");
		GameSettings.setBestScore(0);
		GameSettings.setNickName("Tester");
		Anagram_Activity game = play(start);
		assertEquals(7, grid(game).getNumColumns());
		for (int board = 0; board < 3 && host.top() == game; board++) {
			solve(game);
			nextBoard(game);
		}
		Ranking_Activity ranking = host.top(Ranking_Activity.class);
		String score = text(game, R.id.g_tv_score);
		assertEquals(score, text(ranking, R.id.tv_game_score));
		// Host.texts wraps each text in brackets, so the entry reads [Tester] [score].
		assertTrue(Host.texts(ranking).contains("[Tester] [" + score + "]"));
		assertEquals(15, AppSettings.getPuzzlePoint());

		// Restart returns to the same game activity with score 0, 3 boards left and the starting
		// life image.
		host.tap(ranking, R.id.ib_restart);
		host.run(500);
		assertEquals("0", text(game, R.id.g_tv_score));
		assertEquals("3", text(game, R.id.remain_count));
		assertEquals(R.drawable.n_img_common_life_01, lifeImage(game));
	}
}
