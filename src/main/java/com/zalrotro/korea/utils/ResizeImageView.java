/*
 * Image view that takes the full width from the measure spec and derives the height from the
 * drawable's aspect ratio; a 400 by 300 drawable at width 1080 measures 1080 by 810.
 */
package com.zalrotro.korea.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ResizeImageView extends ImageView {
	public ResizeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Set to false when ratio-based measuring throws, for example on integer division by a zero
	 * intrinsic width.
	 */
	public boolean useDrawableRatio = true;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			Drawable d = getDrawable();
			if (d == null) {
				// With no drawable the view measures 0 by 0.
				setMeasuredDimension(0, 0);
				return;
			}
			int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
			int viewHeight = viewWidth * d.getIntrinsicHeight()
					/ d.getIntrinsicWidth();
			setMeasuredDimension(viewWidth, viewHeight);
		} catch (Exception ex) {
			useDrawableRatio = false;
			// After an exception, the standard ImageView measurement is used.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
