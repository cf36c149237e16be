/*
 * Static accessors for game preferences. Each one pairs a fixed key in the shared PrefsStore with
 * a getter default, which is returned until that key has been written. Each setter commits
 * immediately through PrefsStore.putValue.
 */
package com.zalrotro.korea.prefs;

public class GameSettings {
    private static PrefsStore pstore = PrefsStore.getInstance();

	/**
	 * Each key must be read with the type it was written with. stage_num and game_score are kept
	 * as strings, not numbers.
	 */
	public static void setDataVersion(int version) {	pstore.putValue("data_version", version);	}
	public static void setWordLevel(int level) {		pstore.putValue("word_level", level);	}
	public static void setPuzzleCellColor(int color) {	pstore.putValue("puzzle_cell_color", color);	}
	public static void setDisplaySize(int displaySize) {	pstore.putValue("display_size", displaySize);	}
	public static void setPuzzleCommentTypes(int count) {	pstore.putValue("puzzle_comment_types", count);	}
	public static void setBestScore(int score) {		pstore.putValue("best_score", score); }
	public static void setBuyItems(int items) {	pstore.putValue("buy_items", items);	}
	public static void setStartPoint(int point) {		pstore.putValue("start_point", point);	}
	public static void setNickName(String nickName) {	pstore.putValue("nick_name", nickName);	}
	public static void setStageNum(String stageNum) {	pstore.putValue("stage_num", stageNum);	}
	public static void setGameScore(String score) {		pstore.putValue("game_score", score); }
	public static void setBackColor(int back_color) {	pstore.putValue("back_color", back_color);	}
	public static void setUseSound(boolean use_sound) {	pstore.putValue("use_sound", use_sound);	}

	/**
	 * Sound defaults to on, while the flags in AppSettings default to false.
	 */
	public static boolean isUseSound() {	return pstore.getBoolean("use_sound", true);	}
	public static int getDataVersion() {	return pstore.getInt("data_version", 0);	}
	public static int getBackColor() {	return pstore.getInt("back_color", 0);	}
	public static int getPuzzleCellColor() {	return pstore.getInt("puzzle_cell_color", 1);	}
	public static int getWordLevel() {		return pstore.getInt("word_level", 0);	}
	public static int getDisplaySize() {	return pstore.getInt("display_size", 1440);	}
	public static int getPuzzleCommentTypes() {		return pstore.getInt("puzzle_comment_types", 0);	}
	public static int getBestScore() {		return pstore.getInt("best_score", 1000);	}
	public static int getStartPoint() {		return pstore.getInt("start_point", 1);	}
	public static String getNickName() {		return pstore.getString("nick_name", "Gamer");	}
	/**
	 * The default is the three characters 100 repeated seven times, 21 characters in all.
	 */
	public static String getStageNum() {	return pstore.getString("stage_num", "100100100100100100100");	}
	/**
	 * The default holds five entries of 18 characters each: a name padded with spaces to 12
	 * characters, followed by six digits.
	 */
	public static String getGameScore() {	
		return pstore.getString("game_score",
				"GAMER       101000MARINO      100800LION        100600TIGER       100400BEAR        100200");
	}
}
