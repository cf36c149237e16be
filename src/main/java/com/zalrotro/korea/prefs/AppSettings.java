/*
 * Static accessors for three app-level preferences in the shared PrefsStore: a first-install flag,
 * a premium flag and a puzzle point count. Keys that were never written read as false or 0, and
 * each setter commits at once.
 */
package com.zalrotro.korea.prefs;

public class AppSettings {
    private static PrefsStore pstore = PrefsStore.getInstance();
    
	
	public static void setFirstInstall(Boolean install) {		pstore.putValue("first_install", install);	}
	public static void setPremiumUser(boolean premium) {		pstore.putValue("premium_user", premium);	}
	public static void setPuzzlePoint(int point) {			pstore.putValue("puzzle_point", point);	}
	

	public static boolean isFirstInstall() {		return pstore.getBoolean("first_install", false)	;	}
	public static boolean isPremiumUser() {			return pstore.getBoolean("premium_user", false);	}
	public static int getPuzzlePoint() {	return pstore.getInt("puzzle_point", 0);	}
}
