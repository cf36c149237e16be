package com.zalrotro.korea;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.zalrotro.korea.activity.Guide_Activity;
import com.zalrotro.korea.activity.Main_Activity;
import com.zalrotro.korea.activity.Start_Activity;
import com.zalrotro.korea.activity.TTSInstall_Activity;
import com.zalrotro.korea.braineng.ia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the phone would (ZalrotroApplication, then the launcher activity), plays the
 * host's part and prints each screen it reaches, then launches it a second time. Each screen is
 * also drawn to target/screens/. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	@Test
	public void launch() throws Exception {
		Host host = new Host();
		Host.say("== first launch");
		Activity main = host.launch(Main_Activity.class);
		View logo = main.findViewById(R.id.iv_main_zalrotro);
		Host.say("logo animation: " + (logo.getAnimation() != null ? "the logo drops in" : "not running"));
		Host.draw(main.getWindow().getDecorView(), "1-main");
		int shot = 2;
		// Up to 200 steps of 100 ms. Each step answers the speech install screen or the guide if
		// it is on top.
		for (int step = 0; step < 200 && !(host.top() instanceof Start_Activity); step++) {
			Activity top = host.run(100);
			if (top instanceof TTSInstall_Activity) {
				Host.draw(top.getWindow().getDecorView(), (shot++) + "-tts");
				Host.say("answer: no speech engine, tap Cancel");
				host.tap(top, R.id.ib_cancel);
			} else if (top instanceof Guide_Activity) {
				// Lets the guide's animations run before it is drawn.
				host.run(4000);
				Host.draw(top.getWindow().getDecorView(), (shot++) + "-guide");
				Host.say("answer: guide watched, tap Finish");
				host.tap(top, R.id.ib_finish);
			}
		}
		host.run(500);
		Host.draw(host.top().getWindow().getDecorView(), (shot++) + "-start");
		assertTrue(host.top() instanceof Start_Activity);

		Host.say("== second launch");
		// A new Host, but the settings left by the first launch stay, so this launch must reach
		// the start screen within 3 s without any answers.
		Host second = new Host();
		second.launch(Main_Activity.class);
		second.run(3000);
		assertTrue(second.top() instanceof Start_Activity);
	}
}
