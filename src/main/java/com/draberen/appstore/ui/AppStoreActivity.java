/*
 * Hosts an app store as five tab fragments plus an app-detail fragment inside one container,
 * switched by footer radio buttons. Each fragment is keyed by its tab button's view id in
 * mFragments and added to the FragmentManager under that id as a string tag, which onCreate uses
 * to find them again after recreation. Every tab button's view tag stores the header layout for
 * that tab; the header is rebuilt from it on each switch, and fragments update it through the
 * title-change callback. VIEW intents with a "search" or "details" authority open a search or the
 * detail fragment, in onCreate or, for later intents, in onResume. The active fragment and its id
 * are held in mCurrentFragment and mCurrentFragmentIndex, with id 0 meaning the detail fragment.
 */
package com.draberen.appstore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.AccountApi;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.ui.fragment.BaseFragment;
import com.draberen.appstore.ui.fragment.CategoryFragment;
import com.draberen.appstore.ui.fragment.DetailFragment;
import com.draberen.appstore.ui.fragment.MyAppFragment;
import com.draberen.appstore.ui.fragment.RankingFragment;
import com.draberen.appstore.ui.fragment.RecommendFragment;
import com.draberen.appstore.ui.fragment.SearchFragment;
import com.draberen.appstore.ui.fragment.TitleChangeListener;
import com.draberen.appstore.util.AppLog;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ReflectUtil;
import com.draberen.appstore.util.ToastUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppStoreActivity extends FragmentActivity implements View.OnClickListener,
        TitleChangeListener {

    /**
     * Request code checked in onActivityResult; the literal 01 is octal but equals 1.
     */
    private static final int ACTIVITY_REQUEST_SHARE = 01;

    /**
     * Tab titles resolved in onCreate, in footer order: recommend, ranking, category, search, my
     * apps.
     */
    private String[] mTabs = new String[5];
    private BaseFragment mCurrentFragment;
    private FragmentManager mFrgamentManager;

    /**
     * Raw map from tab button view id (Integer) to its BaseFragment; after recreation it can also
     * hold the detail fragment under R.id.app_detail_view.
     */
    private Map mFragments;
    /**
     * Holds a button view id, not a position; 0 while the detail fragment is on screen.
     */
    private int mCurrentFragmentIndex;

    /**
     * Set by onNewIntent so onResume processes the new intent once.
     */
    private boolean mShowQueryOrMyApp ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cancelTrimHeapForActivity();
        AppUtils.checkForUpdate(this, false);
        setContentView(R.layout.appstore);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mTabs[0] = getString(R.string.recommend);
        mTabs[1] = getString(R.string.ranking);
        mTabs[2] = getString(R.string.category);
        mTabs[3] = getString(R.string.search);
        mTabs[4] = getString(R.string.myapp);

        findViewById(R.id.recommend_btn).setOnClickListener(this);
        findViewById(R.id.ranking_btn).setOnClickListener(this);
        findViewById(R.id.category_btn).setOnClickListener(this);
        findViewById(R.id.search_btn).setOnClickListener(this);
        findViewById(R.id.myapp_btn).setOnClickListener(this);

        // Each tag is [title, back text, visible header ids...] as built by getTag and decoded by
        // setTitle; the search tab has no title but shows the search bar, and my apps also shows
        // the settings button.
        findViewById(R.id.recommend_btn).setTag(getTag(mTabs[0], null));
        findViewById(R.id.ranking_btn).setTag(getTag(mTabs[1], null));
        findViewById(R.id.category_btn).setTag(getTag(mTabs[2], null));
        findViewById(R.id.search_btn).setTag(getTag(null, null, R.id.searchbar_liner));
        findViewById(R.id.myapp_btn).setTag(
                getTag(mTabs[4], null, R.id.settings_btn));

        mFragments = new HashMap();

        mFrgamentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            // Support-v4 r7 has no getFragments(): the fragments are found by the tags they were
            // added under.
            List<Fragment> fragments = new ArrayList<Fragment>();
            // Covers all five tab ids and the detail view id, the same strings used as tags when
            // fragments are added.
            for (int id : new int[]{R.id.recommend_btn, R.id.ranking_btn, R.id.category_btn, R.id.search_btn,
                    R.id.myapp_btn, R.id.app_detail_view}) {
                fragments.add(mFrgamentManager.findFragmentByTag(String.valueOf(id)));
            }
            for (Fragment fragment : fragments) {
                if (fragment == null) {
                    continue;
                }
                String tag = fragment.getTag();
                // Tags are the decimal view ids, so parsing them gives back the map key.
                mFragments.put(Integer.valueOf(tag), (BaseFragment) fragment);
                // Every restored fragment is hidden first; only the current one is shown again
                // below.
                mFrgamentManager.beginTransaction().hide(fragment).commitAllowingStateLoss();
            }

            // Tabs never opened before recreation were never added, so they are not found. For
            // example, with only recommend and ranking restored, the count is 2 and the other
            // three are created here, to be added on first switch.
            if (mFragments.size() - (mFragments.containsKey(R.id.app_detail_view) ? 1 : 0) < 5) {
                if (!mFragments.containsKey(R.id.recommend_btn)) {
                    mFragments.put(R.id.recommend_btn, RecommendFragment.newInstance(mTabs[0]));
                }
                if (!mFragments.containsKey(R.id.ranking_btn)) {
                    mFragments.put(R.id.ranking_btn, RankingFragment.newInstance(mTabs[1]));
                }
                if (!mFragments.containsKey(R.id.category_btn)) {
                    mFragments.put(R.id.category_btn, CategoryFragment.newInstance(mTabs[2]));
                }
                if (!mFragments.containsKey(R.id.search_btn)) {
                    mFragments.put(R.id.search_btn, SearchFragment.newInstance(mTabs[3]));
                }
                if (!mFragments.containsKey(R.id.myapp_btn)) {
                    mFragments.put(R.id.myapp_btn, MyAppFragment.newInstance(mTabs[4]));
                }
            }

            // A saved value of 0 means the detail fragment was showing; the else branch then falls
            // back to the recommend tab.
            mCurrentFragmentIndex = savedInstanceState.getInt("tab");
            if (mCurrentFragmentIndex != 0) {
                mCurrentFragment = (BaseFragment) mFragments.get(mCurrentFragmentIndex);
                setTitle((String[]) findViewById(mCurrentFragmentIndex).getTag());
            } else {
                mCurrentFragmentIndex = R.id.recommend_btn;
                mCurrentFragment = (BaseFragment) mFragments.get(mCurrentFragmentIndex);
                setTitle((String[]) findViewById(mCurrentFragmentIndex).getTag());
            }
            // Restores the current fragment's inner tab position saved under "tab_index".
            mCurrentFragment.mCurrTabIndex = savedInstanceState
                    .getInt("tab_index");
            mFrgamentManager.beginTransaction()
                    .show(mCurrentFragment)
                    .commitAllowingStateLoss();
        } else {
            mFragments.put(R.id.recommend_btn, RecommendFragment.newInstance(mTabs[0]));
            mFragments.put(R.id.ranking_btn, RankingFragment.newInstance(mTabs[1]));
            mFragments.put(R.id.category_btn, CategoryFragment.newInstance(mTabs[2]));
            mFragments.put(R.id.search_btn, SearchFragment.newInstance(mTabs[3]));
            mFragments.put(R.id.myapp_btn, MyAppFragment.newInstance(mTabs[4]));
            mCurrentFragmentIndex = R.id.recommend_btn;
            mCurrentFragment = (BaseFragment) mFragments.get(mCurrentFragmentIndex);

            setTitle(((String[]) findViewById(mCurrentFragmentIndex).getTag()));
            // The tag must be the button id as a string so onCreate can find this fragment after
            // recreation.
            mFrgamentManager.beginTransaction()
                    .add(R.id.fragment_fl, mCurrentFragment, String.valueOf(mCurrentFragmentIndex))
                    .commitAllowingStateLoss();
        }

        // Runs after both branches, so fresh, re-created and restored fragments (including a
        // restored detail fragment) all report title changes here.
        for (BaseFragment fragment : (Collection<BaseFragment>) mFragments.values()) {
            fragment.setOnTitleChangeListener(this);
        }

        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);
        findViewById(R.id.settings_btn).setOnClickListener(this);
        findViewById(R.id.comment_btn).setOnClickListener(this);

        RadioGroup mainFooter = (RadioGroup) findViewById(R.id.main_footer);
        mainFooter.setOnCheckedChangeListener(new AppStoreRadioListener(this));

        // Handles a deep link in the launching intent; later intents arrive through onNewIntent.
        onActivityIntent(getIntent());
    }

    @Override
    protected void onResume() {
        // The intent stored by onNewIntent is processed here rather than in onNewIntent, and the
        // flag is cleared so a later resume does not repeat it.
        if (mShowQueryOrMyApp) {
            onActivityIntent(getIntent());
            mShowQueryOrMyApp = false;
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves 0 when the detail fragment is current, which restores as the recommend tab.
        outState.putInt("tab", mCurrentFragmentIndex);
        outState.putInt("tab_index", mCurrentFragment.mCurrTabIndex);
        // Compared in onRestoreInstanceState to tell whether the locale changed while the state
        // was saved.
        outState.putString("local_language", AppUtils.getLocaleTag());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // handle lauange changed case
        super.onRestoreInstanceState(savedInstanceState);
        String oldLaunageTag = savedInstanceState.getString("local_language");
        if (!TextUtils.equals(oldLaunageTag, AppUtils.getLocaleTag())) {
            resetLanguageDescription();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mShowQueryOrMyApp = true;
    }

    /**
     * Example: data with authority "search" and q=pname:com.example.app opens the detail fragment
     * for "com.example.app"; q=games opens search; q=pub:... is only logged; authority "details"
     * with id=... opens the detail fragment. Any other intent is ignored.
     */
    private void onActivityIntent(Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getDataString()) &&
                Intent.ACTION_VIEW.equals(intent.getAction())) {
            String authority = intent.getData().getAuthority();
            boolean isSearch = TextUtils.equals("search", authority);
            boolean isDetail = TextUtils.equals("details", authority);
            if (isSearch) {
                String query = intent.getData().getQueryParameter("q");
                if (TextUtils.isEmpty(query)) {
                    return;
                }

                if (query.startsWith("pname:")) {
                    query = query.replaceFirst("pname:", "");
                    AppLog.info("show detail fragment by [" + query + "]");
                    showDetailFragment(query);
                } else if (query.startsWith("pub:")) {
                    AppLog.debug("There is no method to deal this search with [pub]");
                    return;
                } else {
                    AppLog.info("show search fragment by [" + query + "]");
                    showSearchFragment(query);
                }
            }

            if (isDetail) {
                String id = intent.getData().getQueryParameter("id");
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                AppLog.info("show detail fragment by [" + id + "]");
                showDetailFragment(id);
            }
        }
    }

    private void resetLanguageDescription() {

        // ids and descriptions are parallel arrays: entry n of one labels entry n of the other, so
        // both must change together.
        int[] ids = {
                R.id.recommend_btn, R.id.ranking_btn, R.id.category_btn, R.id.search_btn,
                R.id.myapp_btn, R.id.update_btn, R.id.buy_btn, R.id.collection_btn, R.id.all_btn,
                R.id.weekly_btn, R.id.latest_btn, R.id.category_tab_latest,
                R.id.category_tab_ranking
        };
        String[] descriptions = {
                mTabs[0], mTabs[1], mTabs[2], mTabs[3], mTabs[4], getString(R.string.myapp_update),
                getString(R.string.myapp_buy), getString(R.string.myapp_collection),
                getString(R.string.ranking_tab_all), getString(R.string.ranking_tab_weekly),
                getString(R.string.ranking_tab_latest), getString(R.string.category_tab_latest),
                getString(R.string.category_tab_ranking)
        };

        int index = 0;
        for (int id : ids) {
            RadioButton rb = (RadioButton) findViewById(id);
            // Ids absent from the current views are skipped, but index still advances to keep the
            // arrays aligned.
            if (rb != null) {
                rb.setText(descriptions[index]);
            }
            index++;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending requests of both API singletons once the activity is gone.
        AppApi.getInstance().cancelRequests();
        AccountApi.getInstance().cancelRequests();
        scheduleTrimHeapForActivity();
    }

    @Override
    public void onClick(View v) {
        // Header buttons act only when AppUtils.allowAction() permits; tab buttons use their own
        // check in switchFragments.
        boolean isAllowClick = AppUtils.allowAction();
        switch (v.getId()) {
            case R.id.back_btn:
                if (isAllowClick) {
                    AppLog.info("Click the Back-Button");
                    onBackPressed();
                }
                break;
            case R.id.share_btn:
                if (isAllowClick) {
                    AppLog.info("Click the Share-Button");
                    doSharingApp();
                }
                break;
            case R.id.settings_btn:
                if (isAllowClick) {
                    AppLog.info("Click the Settings-Button");
                    showSettings();
                }
                break;
            case R.id.comment_btn:
                if (isAllowClick) {
                    AppLog.info("Click the Comment-Button");
                    doAddComment();
                }
                break;
            default:
                switchFragments(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // Tab fragments: ignored while animating; a true return from the fragment passes on to the
        // default handling, false means the fragment handled it. Detail (0): false keeps the
        // activity, a true return or no detail fragment falls through to the default.
        switch (mCurrentFragmentIndex) {
            case R.id.recommend_btn:
            case R.id.ranking_btn:
            case R.id.category_btn:
            case R.id.search_btn:
            case R.id.myapp_btn:
                if (mCurrentFragment.mIsAnimating) {
                    return;
                } else if (mCurrentFragment.onBackPressed()) {
                    AppLog.info("pop back stack immediatly and finish activity");
                    break;
                } else {
                    return;
                }
            case 0:
                // A detail page opened from a link goes back within itself first.
                BaseFragment detail = (BaseFragment) mFrgamentManager
                        .findFragmentByTag(String.valueOf(R.id.app_detail_view));
                if (detail != null && !detail.onBackPressed()) {
                    return;
                }
        }
        super.onBackPressed();
    }

    @Override
    public void onTitleChangeListener(String title, String back, int... resId) {
        setTitle(title, back, resId);
        // Storing the new header in the tab button's tag lets it be restored when the user returns
        // to this tab; there is no button to store it on while the detail fragment shows.
        if (mCurrentFragmentIndex != 0) {
            findViewById(mCurrentFragmentIndex).setTag(getTag(title, back, resId));
        }
    }

    @Override
    public void disableTitleButton(int resId) {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
        header.findViewById(resId).setEnabled(false);
    }

    @Override
    public void enableTitleButton(int resId) {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
        header.findViewById(resId).setEnabled(true);
    }

    /**
     * Example: getTag(title, null, R.id.settings_btn) gives {title, null, settings id as text};
     * with no ids (varargs then arrive as an empty array) it gives just {title}.
     */
    private String[] getTag(String title, String backText, int... resId) {
        String[] tag=null;
        if (resId != null && resId.length != 0) {
            tag = new String[resId.length + 2];
            for (int i = 0; i < tag.length; i++) {
                if (i == 0) {
                    tag[i] = title;
                } else if (i == 1) {
                    tag[i] = backText;
                } else {
                    tag[i] = resId[i - 2] + "";
                }
            }
        }else{
            tag = new String[] {title};
        }
        return tag;
    }

    private void showSearchFragment(String query) {
        // Sets the query on the search fragment, then fires the button's click listener, which is
        // this activity, so switchFragments brings the search tab forward.
        SearchFragment searchFragment = (SearchFragment) mFragments.get(R.id.search_btn);
        if (searchFragment != null) {
            ((RadioButton) findViewById(R.id.search_btn)).setChecked(true);
            searchFragment.setGlobalSearch(query);
            ((RadioButton) findViewById(R.id.search_btn)).callOnClick();
        }
    }

    private void showDetailFragment(String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        ((RadioButton) findViewById(R.id.category_btn)).setChecked(true);
        DetailFragment detailFragment = (DetailFragment) mFrgamentManager
                .findFragmentByTag(String.valueOf(R.id.app_detail_view));
        // Reuses a detail fragment already added under the detail tag; otherwise one is created,
        // given this listener and added under that tag so later lookups find it.
        if (detailFragment != null) {
            mFrgamentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .show(detailFragment)
                    .commitAllowingStateLoss();
        } else {
            detailFragment = DetailFragment.newInstance(null);
            detailFragment.setOnTitleChangeListener(this);
            mFrgamentManager.beginTransaction()
                    .hide(mCurrentFragment)
                    .add(R.id.fragment_fl, detailFragment, String.valueOf(R.id.app_detail_view))
                    .commitAllowingStateLoss();
        }

        detailFragment.showAppDetail(id);
        // 0 marks detail as current, so tab switches remove it and back presses go to it.
        mCurrentFragmentIndex = 0;
        mCurrentFragment = detailFragment;
    }

    private void doSharingApp() {

        Bundle bundle = mCurrentFragment.getShareData();
        if (bundle != null) {
            // Sharing needs both a non-empty name and url; otherwise the toast below is shown.
            // Example: url "...?id=5" is sent as "...?id=5&source=share".
            if (bundle.containsKey("name") && !TextUtils.isEmpty(bundle.getString("name"))
                    && bundle.containsKey("url")
                    && !TextUtils.isEmpty(bundle.getString("url"))) {

                String url = String.valueOf(bundle.getString("url")) + "&source=share";
                String appName = bundle.getString("name");
                String sharMsgAndUrl = getString(R.string.share_text_example,appName, url);
                AppLog.info("ShareContent >>>>>> " + sharMsgAndUrl);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, sharMsgAndUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // A failure to open the chooser is only printed; no toast is shown in that
                    // case.
                    startActivity(Intent.createChooser(intent,getString(R.string.share_title)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        ToastUtils.showToastRes(this, R.string.share_invalid);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ACTIVITY_REQUEST_SHARE:
                if (data != null) {
                    String result = data.getStringExtra("result");
                    // A "no_user" result prompts the current fragment's login dialog.
                    if ("no_user".equals(result) && mCurrentFragment != null) {
                        mCurrentFragment.showNoLoginAlertDialog(R.string.share_no_user);
                    }
                }
                break;
        }
    }

    private void showSettings() {
        Intent mSetting = new Intent(this, SettingsActivity.class);
        startActivity(mSetting);
        overridePendingTransition(R.anim.pop_up_in, R.anim.fake_anim);
    }

    private void doAddComment() {
        // Forwards the header comment click to the current fragment's own addComment view, if its
        // layout has one.
        View commentView = mCurrentFragment.getView().findViewById(R.id.addComment);
        if (commentView != null) {
            mCurrentFragment.onClick(commentView);
        }
    }

    private void switchFragments(View v) {

        // Gates switching through AppUtils.allowShortAction(); when it refuses, the tap is undone
        // below.
        boolean isAllowFast = AppUtils.allowShortAction();

        // Re-tapping the current tab asks its fragment to return to its main page instead of
        // switching.
        if (mCurrentFragmentIndex != 0 && mCurrentFragmentIndex == v.getId()) {
            if (isAllowFast) {
                mCurrentFragment.backToMain();
            }
        } else if (!isAllowFast) {
            ((RadioButton) findViewById(R.id.recommend_btn)).setChecked(false);
            ((RadioButton) findViewById(R.id.ranking_btn)).setChecked(false);
            ((RadioButton) findViewById(R.id.category_btn)).setChecked(false);
            ((RadioButton) findViewById(R.id.search_btn)).setChecked(false);
            ((RadioButton) findViewById(R.id.myapp_btn)).setChecked(false);
            // The tapped radio button has already become checked, so all are cleared and only the
            // still-current tab is re-checked; none stays checked while detail shows.
            if (mCurrentFragmentIndex != 0) {
                ((RadioButton) findViewById(mCurrentFragmentIndex)).setChecked(true);
            }
        } else {
            // Ids with no fragment in the map do nothing.
            BaseFragment target = (BaseFragment) mFragments.get(v.getId());
            if (target == null) {
                return;
            }

            AppLog.info("Switch fragments from " + mCurrentFragment.getCurrentTag() + " to "
                    + target.getCurrentTag());

            if (target.isAdded()) {
                // The detail fragment is removed rather than hidden, so the next deep link adds a
                // new one.
                if (mCurrentFragment instanceof DetailFragment) {
                    mFrgamentManager.beginTransaction()
                            .remove(mCurrentFragment)
                            .show(target)
                            .commitAllowingStateLoss();
                    if (mCurrentFragmentIndex != 0) {
                        // Resets that button's header to the category title with no back text.
                        findViewById(mCurrentFragmentIndex)
                                .setTag(getTag(mTabs[2], null));
                    }
                } else {
                    mFrgamentManager.beginTransaction()
                            .hide(mCurrentFragment)
                            .show(target)
                            .commitAllowingStateLoss();
                }
            } else {
                if (mCurrentFragment instanceof DetailFragment) {
                    mFrgamentManager
                            .beginTransaction()
                            .remove(mCurrentFragment)
                            .add(R.id.fragment_fl, target, String.valueOf(v.getId()))
                            .commitAllowingStateLoss();
                    if (mCurrentFragmentIndex != 0) {
                        findViewById(mCurrentFragmentIndex)
                                .setTag(getTag(mTabs[2], null));
                    }
                } else {
                    mFrgamentManager
                            .beginTransaction()
                            .hide(mCurrentFragment)
                            .add(R.id.fragment_fl, target, String.valueOf(v.getId()))
                            .commitAllowingStateLoss();
                }
            }

            // Header comes from the tapped button's stored tag before the current id and fragment
            // are updated.
            setTitle((String[]) v.getTag());
            mCurrentFragmentIndex = v.getId();
            mCurrentFragment = target;

            // The my apps tab checks its data each time it becomes current.
            if (mCurrentFragment instanceof MyAppFragment) {
                ((MyAppFragment) mCurrentFragment).checkDataValid();
            }
        }
    }

    // tag layout: [title, back text, visible header view ids...]
    private void setTitle(String[] tag) {
        String title = null;
        String back = null;
        int rId[] = null;
        int i = 0;
        for (String tagTmp : tag) {
            if (i == 0) {
                title = tagTmp;
            } else if (i == 1) {
                back = tagTmp;
            } else {
                if (rId == null) {
                    // Array sized once from the tag length. Example: {title, null, "123"} gives
                    // rId = {123}; a one-element tag leaves rId null.
                    rId = new int[tag.length - 2];
                }
                rId[i - 2] = Integer.valueOf(tagTmp);
            }
            i++;
        }
        setTitle(title, back, rId);
    }

    /**
     * All header children are hidden first, then only the listed ids are shown, so every id passed
     * must be inside the header.
     */
    private void setTitle(String title, String back, int... resId) {
        RelativeLayout header = (RelativeLayout) findViewById(R.id.main_header);
        int childCount = header.getChildCount();
        for (int i = 0; i < childCount; i++) {
            header.getChildAt(i).setVisibility(View.GONE);
        }

        boolean containsSeatchBar = false;
        if (resId != null) {
            for (int rId : resId) {
                if (rId == R.id.searchbar_liner) {
                    containsSeatchBar = true;
                }
                header.findViewById(rId).setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(back)) {
            TextView btn = (TextView) findViewById(R.id.back_btn);
            // Back text is applied only if the back button was among the listed visible ids.
            if (btn.getVisibility() == View.VISIBLE) {
                btn.setText(back);
            }
        }

        // A title shows the text view; no title shows the title image, unless the search bar is
        // listed, in which case neither shows.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title_tv)).setText(title);
            findViewById(R.id.title_iv).setVisibility(View.GONE);
            findViewById(R.id.title_tv).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.title_tv).setVisibility(View.GONE);
            findViewById(R.id.title_iv).setVisibility(View.VISIBLE);
            if (containsSeatchBar) {
                findViewById(R.id.title_iv).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Calls Activity's cancelTrimHeap by name through reflection, made accessible first; a null
     * lookup is skipped and any exception is only logged, so startup goes on either way.
     */
    private void cancelTrimHeapForActivity() {
        try {
            Method m = ReflectUtil.findMethod("android.app.Activity", "cancelTrimHeap");
            if (m != null) {
                m.setAccessible(true);
                m.invoke(this);
            }
        } catch (Exception e) {
            AppLog.debug("cancelTrimHeap error : " + e.getMessage());
        }
    }

    /**
     * Counterpart run from onDestroy, calling scheduleTrimHeap the same way with the same
     * fallbacks.
     */
    private void scheduleTrimHeapForActivity() {
        try {
            Method m = ReflectUtil.findMethod("android.app.Activity", "scheduleTrimHeap");
            if (m != null) {
                m.setAccessible(true);
                m.invoke(this);
            }
        } catch (Exception e) {
            AppLog.debug("scheduleTrimHeap error" + e.getMessage());
        }
    }
}
