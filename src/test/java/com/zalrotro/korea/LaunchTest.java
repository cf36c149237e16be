/*
 * Checks the launch sequence over three launches that share the app's files and settings. The
 * first run copies the word data, shows the progress dialog and the guide, and records data
 * version 1. The second run skips both the dialog and the guide. The last run comes after the
 * stored version is reset to 0 and the version file is emptied, and it copies the data again.
 */
package com.zalrotro.korea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.prefs.GameSettings;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchCopiesTheWordDataAndShowsTheGuideAndTheNextGoesStraightToStart() throws Exception {
		Start_Activity start = startApp();
		assertEquals(Arrays.asList("Main_Activity", "InstallProgressDialog", "TTSInstall_Activity", "Guide_Activity", "Start_Activity"), host.seen);
		File words = new File(start.getFilesDir(), "Zalrotro/wordDir");
		assertEquals(new File(words, "vocaword.dat").length(), 22 * 35892);
		assertTrue(new File(words, "total5.idx").exists());
		assertEquals(1, GameSettings.getDataVersion());

		// A fresh Host relaunches Main_Activity over the files that the first run left behind, and
		// run(3000) gives the screen chain time to reach Start_Activity.
		Host second = new Host();
		second.launch(Main_Activity.class);
		second.run(3000);
		assertEquals(Arrays.asList("Main_Activity", "TTSInstall_Activity", "Start_Activity"), second.seen);

		// a newer bundle is copied even when the installed version file is shorter than its own
		GameSettings.setDataVersion(0);
		new FileOutputStream(new File(start.getFilesDir(), "Zalrotro/version.dat")).close();
		Host upgrade = new Host();
		upgrade.launch(Main_Activity.class);
		upgrade.run(3000);
		assertEquals(Arrays.asList("Main_Activity", "InstallProgressDialog", "TTSInstall_Activity", "Start_Activity"), upgrade.seen);
		assertEquals(1, GameSettings.getDataVersion());
	}
}
