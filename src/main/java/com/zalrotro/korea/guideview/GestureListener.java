/*
 * Callbacks fired by TouchGestureController: onScroll with per-move focus deltas once a drag
 * starts, onScale with the detector's factor and focus point, and onFling with the lift position
 * and negated velocity in pixels per second.
 */
package com.zalrotro.korea.guideview;

public interface GestureListener {	

	void onScroll(float distanceX, float distanceY);

	void onScale(float scaleFactor, float pivotX, float pivotY);

	void onFling(float startX, float startY, float velocityX, float velocityY);
}
