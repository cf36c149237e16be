/*
 * Adapts android.widget.Scroller to the FlingScroller contract. Each call is passed straight to
 * the wrapped Scroller, so a caller starts with fling, then polls computeScroll and reads getCurrX
 * and getCurrY until computeScroll returns false or isFinished is true.
 */
package com.zalrotro.korea.guideview;

import android.content.Context;
import android.widget.Scroller;

public class PlatformFlingScroller extends FlingScroller {
	/**
	 * Created once in the constructor and reused for every fling.
	 */
	private Scroller scroller;

	public PlatformFlingScroller(Context context) {
		scroller = new Scroller(context);
	}

	@Override
	public void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY) {
		// Scroller.fling has no overscroll arguments, so overX and overY are dropped and the
		// motion is clamped to the min and max bounds.
		scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY,
				maxY);
	}

	@Override
	public void forceFinished(boolean finished) {
		scroller.forceFinished(finished);
	}

	@Override
	public boolean computeScroll() {
		return scroller.computeScrollOffset();
	}

	@Override
	public boolean isFinished() {
		return scroller.isFinished();
	}

	@Override
	public int getCurrX() {
		return scroller.getCurrX();
	}

	@Override
	public int getCurrY() {
		return scroller.getCurrY();
	}
}
