package com.zalrotro.korea.guideview;

import android.view.MotionEvent;

public class MotionEventHelper {

	/**
	 * The pointer index carried in an action value.
	 */
	public static int getActionIndex(int action) {
		// Example: ACTION_POINTER_DOWN for the second pointer, 0x0105, gives index 1.
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
