package com.zalrotro.korea.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

public class ViewUtils {

	/**
	 * 뷰 트리의 drawable 과 자식 뷰를 놓아 메모리를 돌려준다.
	 */
	public static void releaseViews(View view) {
		if (view == null)
			return;

		view.setBackground(null);

		if (view instanceof ImageView)
			((ImageView) view).setImageDrawable(null);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				releaseViews(group.getChildAt(i));

			// AdapterView 는 removeAllViews 를 지원하지 않는다
			if (!(view instanceof AdapterView))
				group.removeAllViews();
		}
	}
}
