/*
 * Turns raw MotionEvents into scroll, scale and fling callbacks on a GestureListener. Every event
 * goes to the ScaleGestureDetector first, then a switch tracks a single-pointer drag: ACTION_DOWN
 * records the focus point and starts a VelocityTracker, ACTION_MOVE reports deltas once movement
 * passes the touch slop, and ACTION_UP measures velocity and may report a fling. After the switch
 * the active pointer id is resolved to an index that getFocusX and getFocusY use on the next
 * event, so the index always lags one event behind.
 */
package com.zalrotro.korea.guideview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class TouchGestureController implements TouchGestureHandler {
	private final float touchSlop;
	private final float minFlingVelocity;

	private final ScaleGestureDetector scaleDetector;
	private GestureListener listener;

	private VelocityTracker velocityTracker;
	private boolean dragging;

	private float lastFocusX;
	private float lastFocusY;

	/**
	 * -1 matches MotionEvent.INVALID_POINTER_ID and means no pointer is tracked; the end of
	 * onTouchEvent then looks up pointer id 0 instead.
	 */
	private int activePointerId = -1;
	/**
	 * Pointer index resolved at the end of the previous event; getFocusX and getFocusY read it
	 * before it is refreshed for the current one.
	 */
	private int activePointerIndex = 0;

	public TouchGestureController(Context context, GestureListener listener) {
		ViewConfiguration configuration = ViewConfiguration.get(context);

		this.listener = listener;
		this.minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		this.touchSlop = configuration.getScaledTouchSlop();

		ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				TouchGestureController.this.listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return false;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};

		scaleDetector = new ScaleGestureDetector(context, scaleListener);
	}

	@Override
	public boolean isScaleInProgress() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event before the drag logic so its own pointer state stays in
		// step.
		scaleDetector.onTouchEvent(event);

		// ACTION_MASK strips the pointer-index bits, so ACTION_POINTER_UP matches whichever
		// pointer was lifted.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			activePointerId = event.getPointerId(0);

			// One tracker per gesture; it is recycled and cleared on ACTION_UP or ACTION_CANCEL.
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(event);
			}
			lastFocusX = getFocusX(event);
			lastFocusY = getFocusY(event);
			dragging = false;
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			final float x = getFocusX(event);
			final float y = getFocusY(event);
			final float dx = x - lastFocusX;
			final float dy = y - lastFocusY;

			// The last focus point is not advanced until dragging starts, so the slop test
			// measures total distance from the down point; with a slop of 8, a move of (3, 4) is 5
			// and stays idle, while (6, 8) is 10 and starts the drag.
			if (!dragging) {
				// Use Pythagoras to see if drag length is larger than
				// touch slop
				dragging = (float) Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				listener.onScroll(dx, dy);
				lastFocusX = x;
				lastFocusY = y;

				if (null != velocityTracker) {
					velocityTracker.addMovement(event);
				}
			}
			break;
		}

		case MotionEvent.ACTION_UP:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			// computeCurrentVelocity(1000) gives pixels per second; with vX of -1200, vY of 300
			// and a minimum of 50, the larger magnitude 1200 passes and onFling gets 1200 and
			// -300.
			if (dragging && null != velocityTracker) {
				lastFocusX = getFocusX(event);
				lastFocusY = getFocusY(event);
				velocityTracker.addMovement(event);
				velocityTracker.computeCurrentVelocity(1000);
				float vX = velocityTracker.getXVelocity();
				float vY = velocityTracker.getYVelocity();

				if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
					listener.onFling(lastFocusX, lastFocusY, -vX, -vY);
				}
			}
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;

		case MotionEvent.ACTION_POINTER_UP: {
			// Only a lift of the tracked pointer moves tracking to another finger; other lifts
			// leave the state unchanged.
			int pointerIndex = MotionEventHelper.getActionIndex(event.getAction());
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// This was our active pointer going up. Choose a
				// new
				// active pointer and adjust accordingly.
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);
				lastFocusX = event.getX(newPointerIndex);
				lastFocusY = event.getY(newPointerIndex);
			}
			break;
		}
		}

		// findPointerIndex gives -1 when the id is absent from this event; the try blocks in
		// getFocusX and getFocusY then fall back to the first pointer's coordinate.
		final int pointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId
				: 0);
		activePointerIndex = pointerIndex;

		// Every event is reported as consumed, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}

	/**
	 * Reads x for the index saved by the previous event; any exception, such as a stale index,
	 * falls back to getX(), the first pointer.
	 */
	float getFocusX(MotionEvent event) {
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	float getFocusY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}
}
