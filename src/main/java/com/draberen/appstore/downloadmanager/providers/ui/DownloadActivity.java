/*
 * Hosts two tabs, one listing downloads in progress and one listing finished downloads, switched
 * by two radio buttons. Both fragments are added once into the same container and kept in
 * mFragments under keys 0 and 1. Switching tabs hides one fragment and shows the other instead of
 * replacing it, so each keeps its state. Fragments the system restored by tag after recreation are
 * reused rather than added again. The starting tab depends on a download query, and a new intent
 * can pick the tab through its "which_fragment" extra.
 */
package com.draberen.appstore.downloadmanager.providers.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RadioButton;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.R;
import com.draberen.appstore.downloadmanager.DownloadFilter;
import com.draberen.appstore.downloadmanager.DownloadManager2;

import java.util.HashMap;
import java.util.Map;

public class DownloadActivity extends FragmentActivity implements
        View.OnClickListener {
    /**
     * Key 0 holds the downloading fragment and key 1 the downloaded one; showFragment relies on
     * exactly these two keys.
     */
    private Map mFragments = new HashMap();

    RadioButton mBtnDownloading = null;

    RadioButton mBtnDownloaded = null;

    private FragmentManager mFrgamentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download);
        initView();
    }

    private void initView() {
        mBtnDownloading = (RadioButton) findViewById(R.id.downloading_btn);
        mBtnDownloaded = (RadioButton) findViewById(R.id.downloaded_btn);
        mFrgamentManager = getSupportFragmentManager();

        // These tags match the ones used when adding below, so a recreated activity finds the
        // fragments the system restored and does not add duplicates.
        Fragment restoredDownloading = mFrgamentManager.findFragmentByTag("downloading");
        Fragment restoredDownloaded = mFrgamentManager.findFragmentByTag("downloaded");
        mFragments.put(0, restoredDownloading != null ? restoredDownloading
                : DownloadingFragment.newInstance());
        mFragments.put(1, restoredDownloaded != null ? restoredDownloaded
                : DownloadedFragment.newInstance());

        DownloadManager2 downloadManager = AppStoreApplication.getInstance()
                .createDownloadManager();
        downloadManager.init();

        // The downloading tab opens when this filter (status -9) matches at least one row,
        // otherwise the downloaded tab does; for example 3 rows give index 0 and 0 rows give index
        // 1.
        DownloadFilter query = new DownloadFilter();
        query.setFilterByStatus(-9);
        Cursor cursor = downloadManager.query(query);
        int curDownloadCnt = cursor.getCount();
        int shownFrgament = (curDownloadCnt > 0 ? 0 : 1);
        // The cursor is needed only for its count, so it is closed right away.
        cursor.close();

        mBtnDownloading.setOnClickListener(this);
        mBtnDownloaded.setOnClickListener(this);

        // Each fragment is added only if it was not restored, since adding a restored one again
        // would put a second copy into the container.
        if (restoredDownloading == null) {
            mFrgamentManager.beginTransaction()
                    .add(R.id.realtabcontent, (Fragment) mFragments.get(0), "downloading")
                    .commitAllowingStateLoss();
        }
        if (restoredDownloaded == null) {
            mFrgamentManager.beginTransaction()
                    .add(R.id.realtabcontent, (Fragment) mFragments.get(1), "downloaded")
                    .commitAllowingStateLoss();
        }

        showFragment(shownFrgament);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only intents carrying the extra switch tabs; showFragment ignores any index other than 0
        // or 1.
        if (intent.hasExtra("which_fragment")) {
            showFragment(intent.getIntExtra("which_fragment", 1));
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Gives the found fragment a chance to close an open swipe item, but its return value is
        // not checked, so the activity finishes in either case.
        Fragment item = getSupportFragmentManager().findFragmentByTag("");
        if (null != item) {
            if (item instanceof DownloadedFragment)
                ((DownloadedFragment) item).onBackPressed();
            else
                ((DownloadingFragment) item).onBackPressed();
        }
        finish();
        // Replaces the default exit transition with a slide-down animation.
        overridePendingTransition(R.anim.fake_anim, R.anim.slide_down_out);
    }

    /**
     * Hides the other fragment, shows the chosen one and checks the matching radio button, so the
     * buttons stay in step when the switch comes from code rather than a tap.
     * commitAllowingStateLoss lets this run after state has been saved, for example from
     * onNewIntent, at the cost that the change may not be kept.
     */
    private void showFragment(int index) {
        if (index == 1) {
            mFrgamentManager.beginTransaction()
                    .hide((Fragment) mFragments.get(0))
                    .show((Fragment) mFragments.get(index))
                    .commitAllowingStateLoss();
            mBtnDownloaded.setChecked(true);
        } else if (index == 0) {
            mFrgamentManager.beginTransaction()
                    .hide((Fragment) mFragments.get(1))
                    .show((Fragment) mFragments.get(index))
                    .commitAllowingStateLoss();
            mBtnDownloading.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each radio button to its tab index.
        switch (v.getId()) {
        case R.id.downloading_btn:
            showFragment(0);
            break;
        case R.id.downloaded_btn:
            showFragment(1);
            break;
        }
    }
}
