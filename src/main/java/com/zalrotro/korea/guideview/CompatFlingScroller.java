/*
 * Fling scroller whose computeScroll advances the inherited overScroller's animation and reports
 * whether it is still running, so callers can keep polling the current position each frame until
 * it returns false.
 */
package com.zalrotro.korea.guideview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class CompatFlingScroller extends ScrollerCompat {
	public CompatFlingScroller(Context context) {
		super(context);
	}

	@Override
	public boolean computeScroll() {
		return overScroller.computeScrollOffset();
	}
}
