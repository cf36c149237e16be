package com.zalrotro.korea;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's part in Robolectric: it opens each activity the app starts, hands results back to
 * the activity that asked for them, lets time pass, and reads or draws what a screen shows.
 */
public class Host {
	/**
	 * stack, requests and parents are parallel lists. Index i holds an activity, the intent it was
	 * started with for a result (or null), and the activity that asked.
	 */
	public final List<Activity> stack = new ArrayList<Activity>();
	private final List<Intent> requests = new ArrayList<Intent>();

	private final List<Activity> parents = new ArrayList<Activity>();
	/** What the app started outside itself: the store, a browser, a share chooser. */
	public final List<Intent> outside = new ArrayList<Intent>();
	/** The screens and dialogs opened, in order. */
	public final List<String> seen = new ArrayList<String>();
	/**
	 * Dialogs shown before this Host was made are not reported.
	 */
	private int shownDialogs = ShadowDialog.getShownDialogs().size();

	public <T extends Activity> T launch(Class<T> type) {
		T activity = open(type, new Intent(), null, null);
		seen(type.getSimpleName(), activity.getWindow().getDecorView());
		return activity;
	}

	private <T extends Activity> T open(Class<T> type, Intent intent, Intent request, Activity parent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		stack.add(activity);
		requests.add(request);
		parents.add(parent);
		return activity;
	}

	/** Lets ms pass, opening what the app starts and closing what it finishes, in steps. */
	public Activity run(long ms) {
		// Steps of 100 ms: run(0) still does one step, and run(150) does two.
		for (long t = 0; t <= ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleepForWorkers();
			List<Dialog> dialogs = ShadowDialog.getShownDialogs();
			for (; shownDialogs < dialogs.size(); shownDialogs++)
				seen(dialogs.get(shownDialogs).getClass().getSimpleName(), dialogs.get(shownDialogs).getWindow().getDecorView());
			// Started intents are read through the first activity, because the list is shared by
			// all.
			if (!stack.isEmpty())
				openStarted();
			// Back to front, so removing an index does not shift those still to be checked.
			for (int i = stack.size() - 1; i >= 0; i--)
				if (stack.get(i).isFinishing())
					close(i);
		}
		return top();
	}

	/**
	 * Opens what the app started. Robolectric keeps one list of started intents for all
	 * activities; an activity that asked for a result has its mStartedActivity flag set.
	 */
	@SuppressWarnings("unchecked")
	private void openStarted() {
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		for (ShadowActivity.IntentForResult s; (s = shadowOf(stack.get(0)).getNextStartedActivityForResult()) != null; )
			started.add(0, s); // handed back newest first
		List<Activity> asking = new ArrayList<Activity>();
		for (Activity a : stack)
			if (startedForResult(a))
				asking.add(a);
		for (ShadowActivity.IntentForResult s : started) {
			// Pairs each for-result intent with an asking activity in stack order. A negative
			// requestCode comes from a plain startActivity.
			Activity parent = s.requestCode >= 0 && !asking.isEmpty() ? asking.remove(0) : null;
			// An intent with no component, such as an implicit one, is recorded but not opened.
			if (s.intent.getComponent() == null) {
				say("outside the app: " + s.intent);
				outside.add(s.intent);
				continue;
			}
			try {
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(s.intent.getComponent().getClassName());
				open(type, s.intent, parent == null ? null : s.intent, parent);
				seen(type.getSimpleName(), top().getWindow().getDecorView());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private void seen(String name, View root) {
		seen.add(name);
		say((name.endsWith("Dialog") ? "dialog: " : "screen: ") + name + " " + texts(root));
	}

	private static boolean startedForResult(Activity a) {
		try {
			java.lang.reflect.Field f = Activity.class.getDeclaredField("mStartedActivity");
			f.setAccessible(true);
			boolean asked = f.getBoolean(a);
			// Cleared after reading, so the same request is not matched twice.
			f.setBoolean(a, false);
			return asked;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private void close(int i) {
		Activity child = stack.remove(i);
		Intent request = requests.remove(i);
		Activity parent = parents.remove(i);
		ShadowActivity shadow = shadowOf(child);
		// The result goes back only if the asking activity is still open.
		if (request != null && stack.contains(parent))
			shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
		say("closed: " + child.getClass().getSimpleName());
	}

	private static void sleepForWorkers() {
		try {
			// A short real sleep gives background threads time between looper steps.
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T top(Class<T> type) {
		Activity a = top();
		if (!type.isInstance(a))
			throw new AssertionError("top screen is " + (a == null ? "none" : a.getClass().getSimpleName()) + ", not " + type.getSimpleName());
		return (T) a;
	}

	public void tap(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null)
			throw new AssertionError("no view " + id);
		v.performClick();
		run(0);
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The texts a screen shows, in view order. */
	public static String texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	public static String texts(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		// Trimmed to drop the space after the last entry.
		return out.toString().trim();
	}

	public static void collect(View v, StringBuilder out) {
		// Hidden and gone views are left out, along with their children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append('[').append(((TextView) v).getText()).append("] ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** Draws a window to target/screens/name.png. */
	public static File draw(View root, String name) throws Exception {
		// A view that was never laid out is measured at most 320 px wide, with the height it
		// needs.
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
			root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		}
		// At least 1 by 1, because createBitmap rejects a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		// a first frame starts the layout animations, which then run their course
		for (int frame = 0; frame < 2; frame++) {
			frameTime(root);
			bitmap.eraseColor(0);
			root.draw(new Canvas(bitmap));
			// 3 s of looper time after each frame lets the animations run to their end before the
			// second frame.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** A drawn frame takes its animation time from the window, as the phone's frames do. */
	private static void frameTime(View root) throws Exception {
		java.lang.reflect.Field info = View.class.getDeclaredField("mAttachInfo");
		info.setAccessible(true);
		Object attachInfo = info.get(root);
		// A view not attached to a window has no drawing time to set.
		if (attachInfo == null)
			return;
		java.lang.reflect.Field time = attachInfo.getClass().getDeclaredField("mDrawingTime");
		time.setAccessible(true);
		time.setLong(attachInfo, android.os.SystemClock.uptimeMillis());
	}

	public static void say(String line) {
		System.out.println(line);
	}
}
