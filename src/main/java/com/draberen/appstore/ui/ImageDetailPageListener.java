/*
 * Keeps the row of indicator dots on the image detail screen in step with the pager: the selected
 * page's dot is marked active and every other dot dark.
 */
package com.draberen.appstore.ui;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.draberen.appstore.R;

final class ImageDetailPageListener implements ViewPager.OnPageChangeListener {
	ImageDetailPageListener(ImageDetailActivity activity) {
		this.activity = activity;
	}

	final ImageDetailActivity activity;

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		Log.i("Icache", "onPageSelected = " + position);
		for (int i = 0; i < activity.tips.length; i++) {
			// Taking the position modulo the dot count maps pages onto dots; with 3 dots, page 4
			// lights dot 1.
			if (i == position % activity.tips.length) {
				activity.tips[i].setBackgroundResource(R.drawable.dot_active);
			} else {
				activity.tips[i].setBackgroundResource(R.drawable.dot_dark);
			}
		}

	}
}
