/*
 * Operations of a fling scroller: start a fling within bounds plus an overshoot, stop it, step it,
 * and read whether it has finished and where it is.
 */
package com.zalrotro.korea.guideview;

/**
 * The common form of a fling scroller.
 */
public abstract class FlingScroller {

	public abstract void fling(int startX, int startY, int velocityX, int velocityY,
			int minX, int maxX, int minY, int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract boolean computeScroll();

	public abstract boolean isFinished();

	public abstract int getCurrX();

	public abstract int getCurrY();
}
