package com.zalrotro.korea.guideview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

/**
 * The dictionary pages of the start screen: count pages, page i showing image imageIds[i].
 */
public class LevelPagerAdapter extends PagerAdapter {
	private int[] imageIds;
	private Context context;
	private int count;

	/**
	 * count must not exceed imageIds.length, or instantiateItem throws for the later positions.
	 */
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
		// instantiateItem returns the ImageView itself as the page key, so a view matches only its
		// own object.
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

	// Every page is made again, so that refresh redraws the pages.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
