package com.zalrotro.korea.guideview;

import android.view.MotionEvent;

public class MotionEventHelper {

	/**
	 * action 값에 들어 있는 포인터 인덱스.
	 */
	public static int getActionIndex(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
