package com.zalrotro.korea.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ViewUtils {

	/**
	 * Lets go of the view tree's drawables and child views, so that their memory is given back.
	 */
	public static void releaseViews(View view) {
		// A null view, including a null child, is skipped.
		if (view == null)
			return;

		view.setBackground(null);

		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Children are released before removeAllViews, because after it getChildCount is zero.
			for (int i = 0; i < group.getChildCount(); i++)
				releaseViews(group.getChildAt(i));

			// AdapterView does not support removeAllViews.
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
