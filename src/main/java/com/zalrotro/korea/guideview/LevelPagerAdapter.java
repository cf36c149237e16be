package com.zalrotro.korea.guideview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 시작 화면의 단어장 선택 페이지: count 개의 페이지, i 번째 페이지는 imageIds[i] 이미지.
 */
public class LevelPagerAdapter extends PagerAdapter {
	private int[] imageIds;
	private Context context;
	private int count;

	public LevelPagerAdapter(int[] imageIds, Context context, int count) {
		this.imageIds = imageIds;
		this.context = context;
		this.count = count;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		image.setImageResource(imageIds[position]);
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 모든 페이지를 다시 만들도록 하여 refresh 가 페이지를 새로 그리게 한다
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
