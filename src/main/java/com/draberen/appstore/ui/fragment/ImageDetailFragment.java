/*
 * Shows one image, from a URL given in the arguments, in a zoomable PhotoView loaded through the
 * host ImageDetailActivity's ImageManager; a tap on the image goes to ImageDetailCloseListener.
 * Loading starts when the page becomes visible after its view exists, or on resume when the host
 * is an ImageDetailActivity and either AppUtils.canLoadImages, the page is visible or the image
 * had loaded before a state save. A successful load is written to the saved state, so a recreated
 * fragment reloads the image on resume even when not visible.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.draberen.appstore.R;
import com.draberen.appstore.ui.ImageDetailActivity;
import com.draberen.appstore.ui.widget.image.PhotoView;
import com.draberen.appstore.ui.widget.image.loader.ImageLoadTask;
import com.draberen.appstore.ui.widget.image.loader.ImageManager;
import com.draberen.appstore.util.AppUtils;

public class ImageDetailFragment extends Fragment {

	private static final String IMAGE_DATA_EXTRA = "image_url";
	private static final String KEY_HISTORY = "history";
	private String mImageUrl;
	private PhotoView mImageView;
	private ImageManager mImageWorker;
	ProgressBar mProgressBar;
	private boolean mIsInHistory;
	private boolean mIsViewCreated;

	private static final int IMAGE_UNLOAD = 0;
	private static final int IMAGE_LOADING = 1;
	private static final int IMAGE_LOAD_SUCCEED = 2;
	private static final int IMAGE_LOAD_FAILED = 3;

	/**
	 * loadImage sets it to IMAGE_LOADING; the load guards compare it with IMAGE_LOADING and
	 * IMAGE_LOAD_SUCCEED.
	 */
	int mState = IMAGE_UNLOAD;

	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mIsInHistory = savedInstanceState.getBoolean(KEY_HISTORY);
		}
		// Without arguments the URL is an empty string.
		mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : "";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		mImageView = (PhotoView) v.findViewById(R.id.imageView);
		mProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		mImageView.setOnViewTapListener(new ImageDetailCloseListener(ImageDetailFragment.this));

		mIsViewCreated = true;
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// setUserVisibleHint can arrive before onCreateView, so loading waits until the image view
		// exists, and is skipped while a load is in progress.
		if (mIsViewCreated && isVisibleToUser && mState != IMAGE_LOADING) {
			loadImage();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a finished load is recorded; a failed or pending one is not.
		if (mState == IMAGE_LOAD_SUCCEED) {
			outState.putBoolean(KEY_HISTORY, true);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ImageDetailActivity.class.isInstance(getActivity())
				&& (AppUtils.canLoadImages() || getUserVisibleHint() || mIsInHistory)) {
			loadImage();
		}
	}

	private void loadImage() {
		// Only IMAGE_LOAD_SUCCEED skips the work; a call while loading starts display again. The
		// cast requires the host to be an ImageDetailActivity.
		if (mState != IMAGE_LOAD_SUCCEED) {
			mImageWorker = ((ImageDetailActivity) getActivity()).getImageWorker();
			mImageWorker.display(mImageUrl, mImageView, new ImageLoadStateListener(ImageDetailFragment.this));

			mState = IMAGE_LOADING;
		}
	}

	public void cancelWork() {

		// Cancels any pending load bound to the image view, clears its drawable and drops the
		// reference.
		final ImageLoadTask bitmapWorkerTask = ImageManager.getImageTask(mImageView);
		if (bitmapWorkerTask != null) {
			bitmapWorkerTask.cancel();
		}

		mImageView.setImageDrawable(null);
		mImageView = null;
	}

}
