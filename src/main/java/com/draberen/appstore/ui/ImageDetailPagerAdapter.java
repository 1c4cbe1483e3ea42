/*
 * Supplies one ImageDetailFragment per pager page, built from the activity's imageUrls entry at
 * the same index. Each fragment's work is stopped before its page is torn down.
 */
package com.draberen.appstore.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.draberen.appstore.ui.fragment.ImageDetailFragment;
import com.draberen.appstore.util.AppLog;

final class ImageDetailPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at construction, and it must not exceed imageUrls.length, because getItem indexes that
     * array directly.
     */
    private final int pageCount;

    public ImageDetailPagerAdapter(ImageDetailActivity activity,
            FragmentManager fm, int mPageCount) {
        super(fm);
        this.activity = activity;
        this.pageCount = mPageCount;
    }

    final ImageDetailActivity activity;

    @Override
    public final int getCount() {
        return this.pageCount;
    }

    @Override
    public final Fragment getItem(int position) {
        AppLog.debug(activity.imageUrls[position]);
        return ImageDetailFragment.newInstance(activity.imageUrls[position]);
    }
    
    /**
     * Cancels the fragment's pending work before the base adapter removes it.
     */
    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ImageDetailFragment) object).cancelWork();
        super.destroyItem(container, position, object);
    }
}
