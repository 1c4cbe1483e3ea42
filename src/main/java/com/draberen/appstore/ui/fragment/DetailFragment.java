/*
 * Shows the info view of one app whose package name is handed in from outside. showAppDetail only
 * records the name and sets a pending flag; the next onResume consumes the flag, sets state 3,
 * prepares the info view, shows loading and fetches the app info. Back at state 3 returns true,
 * and a not-found result replaces the info view with an empty state that names the searched key.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.widget.ParentView;

public class DetailFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Set by showAppDetail and cleared in onResume, so each call triggers one fetch however often
	 * the fragment resumes.
	 */
	private boolean mHasAppToSearch = false;
	private String mSearchKey;

	public static DetailFragment newInstance(String source) {
		DetailFragment fragment = new DetailFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = (ParentView) inflater.inflate(R.layout.fragment_detail, container, false);

		// Title and back label passed to the title listener when the info view opens.
		mNormalAppName = mContext.getString(R.string.info);
		mNormalAppSrcName = mContext.getString(R.string.back);
		return mParentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void showAppDetail(String pkgName) {
		mSearchKey = pkgName;
		mNormalAppPkgName = pkgName;
		mHasAppToSearch = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mHasAppToSearch) {
			// Cleared before the fetch so later resumes do not request again.
			mHasAppToSearch = false;
			onTitleChangeListener.onTitleChangeListener(mNormalAppName, mNormalAppSrcName, R.id.back_btn, R.id.share_btn);
			setState(3, false);
			mAppInfoView = AppInfoBinder.prepareAppInfoView(mParentView, mAppInfoView, this, false);
			showLoadingView();
			AppApi.getInstance().fetchAppInfo(mSearchKey, this);
		}
	}

	@Override
	public boolean onBackPressed() {

		switch (mState) {
		case 3:
			return true;

		default:
			return super.onBackPressed();
		}
	}

	@Override
	public void showMainView() {
	}

	@Override
	public void showNotFoundAppInfoView() {
		super.showNotFoundAppInfoView();
		mAppInfoView.setVisibility(View.GONE);
		String msg = mContext.getString(R.string.search_not_found_msg);
		String btnText = mContext.getString(R.string.search_not_found, mSearchKey);
		StateViewHelper.showEmpty(mStateView, msg, btnText, R.drawable.search_empty);
	}

	@Override
	public String getTabSource() {
		return "share";
	}

	@Override
	public String getMainViewName() {
		return "APPINFO_VIEW";
	}

	@Override
	public String getCurrentTag() {
		return DetailFragment.class.getSimpleName();
	}
}
