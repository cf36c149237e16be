package com.zalrotro.korea.guideview;

import android.view.MotionEvent;

/**
 * The form of a class that takes touch events and turns them into gestures.
 */
public interface TouchGestureHandler {

	boolean isScaleInProgress();

	boolean onTouchEvent(MotionEvent event);
}
