package com.zalrotro.korea.guideview;

import android.view.MotionEvent;

/**
 * 터치 이벤트를 받아 제스처로 바꾸는 쪽의 형태.
 */
public interface TouchGestureHandler {

	boolean isScaleInProgress();

	boolean onTouchEvent(MotionEvent event);
}
