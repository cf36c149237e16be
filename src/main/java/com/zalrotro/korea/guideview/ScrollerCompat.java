/*
 * Implements FlingScroller by passing each call straight to one OverScroller built from the given
 * context, so its flings, stops and positions follow that class's behavior.
 */
package com.zalrotro.korea.guideview;

import android.content.Context;
import android.widget.OverScroller;

/**
 * A fling scroller over an OverScroller. It can go past the bounds by overX and overY.
 */
public class ScrollerCompat extends FlingScroller {
	protected OverScroller overScroller;

	public ScrollerCompat(Context context) {
		overScroller = new OverScroller(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
	}

	@Override
	public void forceFinished(boolean finished) {
		overScroller.forceFinished(finished);
	}

	@Override
	public boolean computeScroll() {
		return overScroller.computeScrollOffset();
	}

	@Override
	public boolean isFinished() {
		return overScroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return overScroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return overScroller.getCurrY();
	}
}
