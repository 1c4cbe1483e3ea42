/*
 * Drives the recommend tab: a main list of recommended apps under a header of topic banners, and
 * the screens reached from it. These are a recommended topic's app list, a grid of history topics,
 * a history topic's app list and an app-info view. An integer mState names the visible screen, and
 * each loadX method sets it before animating in the next view. Server replies come back through
 * refreshViewWithServerData or refreshViewWithServerError and are applied only if mState still
 * matches the screen that asked. onBackPressed walks the same states in reverse. Banner and header
 * sizes are scaled from screen metrics so that the layout keeps its proportions across displays.
 */
package com.draberen.appstore.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.Recommends;
import com.draberen.appstore.model.Topic;
import com.draberen.appstore.network.AppApi;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.adapter.AppListAdapter;
import com.draberen.appstore.ui.adapter.TopicAdapter;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.ParentView;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.ResponseParser;

import java.math.BigDecimal;
import java.util.List;

public class RecommendFragment extends BaseFragment implements View.OnClickListener{
    
    private static final String IMAGE_TYPE_TOPIC = "2";
    private static final String IMAGE_TYPE_APP = "1";

    /**
     * Records which screen opened the app-info view (state 3), so onBackPressed can animate back
     * to it; the value is reset to APPINFO_SOURCE_NONE after each back from that view.
     */
    private static final int APPINFO_SOURCE_NONE = 0;
    private static final int APPINFO_SOURCE_RECOMMEND = 1;
    private static final int APPINFO_SOURCE_REC_TOPIC = 2;
    private static final int APPINFO_SOURCE_HIS_TOPIC = 3;

    int mAppInfoSource = APPINFO_SOURCE_NONE;
    private GridView mHistoryTopicsView;
    private View mListViewHeader;
    private View mRecTopicAppsLHeader;
    private View mRecTopicAppsLFooter;
    
    TopicAdapter mHistoryTopicsAdapter;
    RefreshLoadListView mHisTopicAppsLView;
    RefreshLoadListView mRecTopicAppsLView;

    private View mHisTopicAppsLHeader;
    private View mHisTopicAppsLFooter;
    ListView mListView;

    /**
     * Each listener is built with a reference to this fragment, so it can call the package-private
     * loadX methods such as loadRecTopicAppsListPage and loadHistoryTopicsView.
     */
    private View.OnClickListener mFooterClickListener = new RecommendBackClickListener(this);
    private View.OnClickListener mOnClickImage = new RecommendItemClickListener(this);
    private AdapterView.OnItemClickListener mOnHistoryTopicItemClickListener = new HistoryTopicItemClickListener(this);
    
    public static RecommendFragment newInstance(String s) {
        RecommendFragment recommend = new RecommendFragment();
        return recommend;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The list header and both recommended-topic banners are inflated here, before
        // onActivityCreated, because initTopicViewSize and loadRecTopicAppsListPage size and
        // attach these views.
        mParentView = (ParentView) inflater.inflate(
                R.layout.fragment_recommend, container, false);
        
        mListViewHeader = inflater.inflate(R.layout.recommend_list_header,
                null);
        
        // The history-style banner is the recommended-topic list footer; clicking it leads on to
        // the history topics grid, and it stays hidden until a last page of results arrives.
        mRecTopicAppsLFooter = createTopicBanner(R.layout.topic_history_banner, R.drawable.history_banner_defalut);
        mRecTopicAppsLFooter.setOnClickListener(mFooterClickListener);
        mRecTopicAppsLHeader = createTopicBanner(R.layout.topic_header_banner, R.drawable.topic_banner_default);
        
        return mParentView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sizing must run after onCreateView has inflated mListViewHeader, since it looks up the
        // header's topic_N and topic_desc_layout_N views.
        initTopicViewSize();
        mListView = (ListView) mParentView.findViewById(R.id.apps);
        // The header is added while the list still has no adapter; initRecommendView sets the
        // adapter only once server data arrives.
        mListView.addHeaderView(mListViewHeader, null, false);
        mListItemClickListener = new RecommendAppInfoClickListener(this);
        setState(0);
        showLoadingView();

        // Starts in state 0 with the loading view shown; the reply comes back as source 100001 and
        // is handled by initRecommendView.
        AppApi.getInstance().fetchRecommendApps(this);
    }
    
    /**
     * Returns true when the back press is consumed here; the main view (state 0) also reports true
     * without moving, and unknown states defer to the base class.
     */
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        switch (mState) {
        case 2:
            trackViewChanged("RECOMMEND_TOPIC_LIST_VIEW", "RECOMMEND_VIEW");
            backListView(mRecTopicAppsLView, mListView, 0, getString(R.string.recommend), null);
            mRecTopicAppsLView = null;
            break;
        // Going back from a history topic's app list returns to the history grid (state 6), with
        // the recommended topic's title as the subtitle.
        case 7:
            trackViewChanged("HISTORY_TOPIC_LIST_VIEW", "HISTORY_TOPICS_VIEW");
            backView(mHisTopicAppsLView, mHistoryTopicsView, 6, getString(R.string.topic_history), mRecTopicAppsLView.getTag().toString(), R.id.back_btn);
            mHisTopicAppsLView = null;
            break;
        case 6:
            trackViewChanged("HISTORY_TOPICS_VIEW", "RECOMMEND_TOPIC_LIST_VIEW");
            // Going back from the history grid returns to the recommended topic's list; the title
            // comes back from the tag that loadRecTopicAppsListPage stored.
            backView(mHistoryTopicsView, mRecTopicAppsLView, 2, mRecTopicAppsLView.getTag().toString(),
                    getString(R.string.recommend), R.id.back_btn);
            mHisTopicAppsLView = null;
            break;
        // App info goes back to the screen named by mAppInfoSource; any other value leaves the
        // view in place, but the source is still cleared.
        case 3:
            switch (mAppInfoSource) {
            case APPINFO_SOURCE_RECOMMEND:
                trackViewChanged("APPINFO_VIEW", "RECOMMEND_VIEW");
                backListView(mAppInfoView, mListView, 0, getString(R.string.recommend), null);
                break;
            case APPINFO_SOURCE_REC_TOPIC:
                trackViewChanged("APPINFO_VIEW", "RECOMMEND_TOPIC_LIST_VIEW");
                backListView(mAppInfoView, mRecTopicAppsLView, 2, mRecTopicAppsLView.getTag().toString(),
                    getString(R.string.recommend), R.id.back_btn);
                break;
            case APPINFO_SOURCE_HIS_TOPIC:
                trackViewChanged("APPINFO_VIEW", "HISTORY_TOPIC_LIST_VIEW");
                backListView(mAppInfoView, mHisTopicAppsLView, 7, mHisTopicAppsLView.getTag().toString(),
                    getString(R.string.topic_history), R.id.back_btn);
                break;
            default:
                break;
            }
            mAppInfoSource = APPINFO_SOURCE_NONE;
            break;
        case 0:
            handled = true;
            break;
        default:
            handled = super.onBackPressed();
            break;
        }
        
        return handled;
    }
    
    @Override
    public void onClick(View view) {
        // Clicks are dropped while a screen transition is animating; all others pass on to the
        // base class.
        if (mIsAnimating) {
            return;
        }
        switch (view.getId()) {
        default:
            break;
        }
        super.onClick(view);
    }

    /**
     * Switches to state 2 for one recommended topic. Any existing refresh list view is handed back
     * to ListViewHelper together with the topic id and the header and footer banners, and the load
     * listener is attached only once. The title goes into the view's tag because the back and
     * history screens later read it as their subtitle.
     */
    final void loadRecTopicAppsListPage(Topic topic) {
        setState(2);
        onTitleChangeListener.onTitleChangeListener(topic.getTitle(),
                getString(R.string.recommend), R.id.back_btn);
        showLoadingView();
        mRecTopicAppsLView = ListViewHelper.createRefreshListView(mParentView,
                mRecTopicAppsLView, mListItemClickListener, this, topic.getId(), mRecTopicAppsLHeader, mRecTopicAppsLFooter);
        if (mRecTopicAppsLView.getRefreshListener() == null) {
            mRecTopicAppsLView.setRefreshListener(new RecTopicAppsLoadListener(this));
        }
        mRecTopicAppsLView.setTag(topic.getTitle());
        // The animation runs from the main list to the state (loading) view; the callback receives
        // the topic so it can start that topic's request.
        startAnimation(mListView, mStateView, new RecTopicLoadCallback(this, topic));
    }
    
    /**
     * @param layoutid topic_header_banner or topic_history_banner
     * @param defalutId topic_banner_default or history_banner_defalut
     * @return the inflated banner view
     */
    private View createTopicBanner(int layoutid, int defalutId) {
        // Banners are inflated without a parent, so they can be attached as list header or footer
        // views.
        View bannerView = LayoutInflater.from(mContext).inflate(layoutid, null);
        NetworkImageView imageView = (NetworkImageView) bannerView.findViewById(R.id.topic_banner);
        imageView.setErrorImageRes(defalutId);
        imageView.enableDim();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
       
        // Both the image and its caption layout get the 360 by 149 base size, so the text overlays
        // exactly the same area as the picture.
        setTopicViewSize(imageView, 360, 149, displayMetrics.widthPixels, displayMetrics.densityDpi, displayMetrics.density);
        setTopicViewSize(bannerView.findViewById(R.id.topic_banner_desc_layout), 360,149, displayMetrics.widthPixels, displayMetrics.densityDpi, displayMetrics.density);
        return bannerView;
    }
    
    private void setTopicDescBanner(View parentView, String string) {
        TextView topicDesc = (TextView) parentView.findViewById(R.id.topic_banner_desc);
        topicDesc.setText(string);
        // The description is hidden whenever canLoadImages returns true. The same rule
        // applies to the recommend header captions.
        if (!AppUtils.canLoadImages()) {
            topicDesc.setVisibility(View.VISIBLE);
        } else {
            topicDesc.setVisibility(View.GONE);
        }
    }
    
    /**
     * A relative image path is joined to a fixed cover base URL, while a value that is already an
     * absolute http or https URL is used as it is; a null path would fail at startsWith.
     */
    private void loadTopicBanner(NetworkImageView imageView, String topicResUrl) {
        String url = "";
        if (!topicResUrl.startsWith("http://") && !topicResUrl.startsWith("https://")) {
            url = "https://api-app.appstore.example/topic_cover/" + topicResUrl;
        } else {
            url = topicResUrl;
        }
        imageView.loadImage(url,  ImageLoaderManager.getInstance(mContext).getImageLoader());
    }
    
    /**
     * Fills one topic app list from a server reply; on error the caller passes null, so appList
     * stays null and only refreshAppListView and the state view are updated.
     */
    private void refreshTopicAppsListView(RefreshLoadListView lv, View header, View footer, String value) {
        AppList appList = null;
        if (!TextUtils.isEmpty(value)) {
            appList = ResponseParser.parseAppList(value);
            if (appList != null && !appList.isEmpty()) {
                // When more pages exist, the footer banner is removed and hidden, so it shows only
                // after the last page.
                if (appList.hasMore()) {
                    if (lv.getFooterViewsCount() > 0) {
                        lv.removeFooterView(footer);
                    }
                    footer.setVisibility(View.GONE);
                } else {
                    // The footer banner is added only when the list reports exactly one footer
                    // view, which stops it being attached twice on later pages.
                    if (lv.getFooterViewsCount() == 1) {
                        lv.addFooterView(footer);
                    }
                    footer.setVisibility(View.VISIBLE);
                    Topic lastTopic = ResponseParser.parseHistoryTopicDetail(value);
                    NetworkImageView footerTopic = (NetworkImageView) footer.findViewById(R.id.topic_banner);
                    if (lastTopic != null) {
                        loadTopicBanner(footerTopic, lastTopic.getImageResUrl());
                        setTopicDescBanner(footer, "  "+getString(R.string.topic_history));
                    }
                }
            }
            
            // The header banner is loaded only for page 1, so later pages leave the header already
            // shown untouched.
            Topic headerTopic = ResponseParser.parseTopicDetail(value);
            NetworkImageView network = (NetworkImageView) header.findViewById(R.id.topic_banner);
            if (ListViewHelper.getListPage(lv) == 1 && headerTopic != null) {
                loadTopicBanner(network, headerTopic.getImageResUrl());
                setTopicDescBanner(header, "  "+headerTopic.getTitle());
            }

        }
        // Called even when parsing failed or the list was empty, so the list and state view are
        // updated for every reply.
        refreshAppListView(lv, appList);
        showAppListStateView(lv, true);
    }
    
    private void refreshRecTopicAppsLView(String value) {
        refreshTopicAppsListView(mRecTopicAppsLView, mRecTopicAppsLHeader, mRecTopicAppsLFooter, value);
    }

    private void refreshHisTopicAppsLView(String value) {
        refreshTopicAppsListView(mHisTopicAppsLView, mHisTopicAppsLHeader, mHisTopicAppsLFooter, value);
    }

    @Override
    public void showAppListEmptyView() {
        super.showAppListEmptyView();
        // Replaces the base empty state with topic-specific text and artwork after the base class
        // has run.
        StateViewHelper.showEmpty(mStateView, mContext.getString(R.string.topic_empty_msg),
                mContext.getString(R.string.topic_empty_desc), R.drawable.topics_empty);
    }
    

    @Override
    protected void updateOriginView() {
        updateListView(mListView);
    }
    
    /**
     * Only the two topic app lists (states 2 and 7) have their own list views to update; the main
     * list is handled by updateOriginView.
     */
    @Override
    protected void updateAppListView() {
        switch (mState) {
        case 2:
            updateListView(mRecTopicAppsLView);
            break;
        case 7:
            updateListView(mHisTopicAppsLView);
            break;
        default:
            break;
        }
    }
    
    @Override
    public void showMainView() {
        // Resets the title with no subtitle and scrolls back to the top before showing the main
        // list.
        onTitleChangeListener.onTitleChangeListener(getString(R.string.recommend), null);
        mListView.setSelection(0);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void refreshViewWithServerData(int source, String value) {
        super.refreshViewWithServerData(source, value);
        switch (source) {
        case 100001:
            if (mState == 0) {
                initRecommendView(value);
            }
            break;
        case 200001:
            if (mState == 2) {
                refreshRecTopicAppsLView(value);
            } else if (mState == 7) {
                refreshHisTopicAppsLView(value);
            }
            break;
        case 200002:
            if (mState == 6) {
                refreshHistoryTopicsView(ResponseParser.parseTopics(value));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void refreshViewWithServerError(int source, AppStoreError ex) {
        super.refreshViewWithServerError(source, ex);

        switch (source) {
        case 200001:
            // A failed topic-apps request still goes through the refresh path with null, so the
            // list can show its error or empty state.
            if (mState == 2) {
                refreshRecTopicAppsLView(null);
            } else if (mState == 7) {
                refreshHisTopicAppsLView(null);
            }
            break;
        case 200002:
            if (mState == 6) {
                showRefreshView();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fills the main header and list from the recommend reply; an unparsable reply shows the retry
     * view instead.
     */
    private void initRecommendView(String value) {
        final Recommends recommends = ResponseParser.parseRecommends(value);
        if (recommends == null) {
            showRefreshView();
            return;
        }
        List<Topic> recommendTopics = recommends.getRecommendTopics();
        if (!recommendTopics.isEmpty()) {
            // Banner views are found by name, topic_1, topic_2 and so on, matching the topic's
            // position plus one. The null checks skip any topic that has no matching view in the
            // header.
            for (int i = 0; i < recommendTopics.size(); i++) {
                NetworkImageView networkImageView = (NetworkImageView) mListView
                    .findViewById(mListView.getResources().getIdentifier("topic_" + (i + 1), "id", mContext.getPackageName()));
                if (networkImageView != null) {
                    networkImageView.setErrorImageRes(R.drawable.banner_default);
                    networkImageView.enableDim();
                    networkImageView.loadImage(recommendTopics.get(i).getImageResUrl(),
                            ImageLoaderManager.getInstance(mContext).getImageLoader());
                    // The Topic is stored as the view's tag so the shared click listener can tell
                    // which banner was tapped.
                    networkImageView.setTag(recommendTopics.get(i));
                    networkImageView.setClickable(true);
                    networkImageView.setOnClickListener(mOnClickImage);
                }
                TextView textView = (TextView) mListView
                    .findViewById(mListView.getResources().getIdentifier("topic_desc_" + (i + 1), "id", mContext.getPackageName()));
                if (textView != null) {
                    textView.setText("  " + recommendTopics.get(i).getTitle());
                    if (!AppUtils.canLoadImages()) {
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
        List recommendList = recommends.getRecommendList();
        // With an empty app list no adapter is set, but the state view is still hidden and the
        // header alone is shown.
        if (!recommendList.isEmpty()) {
            AppListAdapter adapter = new AppListAdapter(mContext, mListView, this, mListItemClickListener, null);
            adapter.setItems(recommendList);
            mListView.setAdapter(adapter);
        }
        hideStateView();
        mListView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Returns "recommend" for the main list, or for app info opened from it; every topic-related
     * screen reports "topic".
     */
    @Override
    public String getTabSource() {
        if (mState == 0 || (mState == 3 && mAppInfoSource == APPINFO_SOURCE_RECOMMEND)) {
            return "recommend";
        }
        return "topic";
    }
    

    /**
     * Repeats the request for the current state. Topic lists reuse the key and page number that
     * ListViewHelper keeps on each list view.
     */
    @Override
    protected void refreshView() {
        super.refreshView();
        if (mState == 0) {
            AppApi.getInstance().fetchRecommendApps(this);
        } else if (mState == 2) {
            AppApi.getInstance().fetchTopicApps(ListViewHelper.getListKey(mRecTopicAppsLView),
                    ListViewHelper.getListPage(mRecTopicAppsLView), this);
        } else if (mState == 6) {
            AppApi.getInstance().fetchTopicHistory(this);
        } else if (mState == 7) {
            AppApi.getInstance().fetchTopicApps(ListViewHelper.getListKey(mHisTopicAppsLView),
                    ListViewHelper.getListPage(mHisTopicAppsLView), this);
        }
    }
    
    @Override
    public String getMainViewName() {
        return "RECOMMEND_VIEW";
    }
    
    @Override
    public String getCurrentTag() {
        return "RecommendFragment";
    }

    /**
     * Switches to state 6. It reads the tag of mRecTopicAppsLView, so a recommended topic list
     * must already have been opened.
     */
    final void loadHistoryTopicsView() {
        setState(6);
        onTitleChangeListener.onTitleChangeListener(getString(R.string.topic_history), mRecTopicAppsLView.getTag().toString(), R.id.back_btn);
        showLoadingView();
        // The grid is inflated and added to the parent only once, then reused, and it stays hidden
        // until refreshHistoryTopicsView has data.
        if (mHistoryTopicsView == null) {
            mHistoryTopicsView = (GridView) View.inflate(mContext, R.layout.topic_grid, null);
            mParentView.addView(mHistoryTopicsView);
            mHistoryTopicsAdapter = new TopicAdapter(mContext);
            mHistoryTopicsView.setAdapter(mHistoryTopicsAdapter);
            mHistoryTopicsView.setOnItemClickListener(mOnHistoryTopicItemClickListener);
        }
        mHistoryTopicsView.setVisibility(View.GONE);
        startAnimation(mRecTopicAppsLView, mStateView, new RecommendRefreshCallback(this));
    }

    private void refreshHistoryTopicsView(List<Topic> topics) {
        // A null or empty topic list shows the retry view and leaves the grid hidden.
        if (topics == null || topics.size() == 0) {
            showRefreshView();
            return;
        }
        hideStateView();
        mHistoryTopicsView.setVisibility(View.VISIBLE);
        mHistoryTopicsAdapter.setTopics(topics);
        // Setting the adapter again after setTopics makes the grid redraw from the new list.
        mHistoryTopicsView.setAdapter(mHistoryTopicsAdapter);
    }
    
    final void loadHisTopicAppsListPage(Topic topic) {
        setState(7);
        onTitleChangeListener.onTitleChangeListener(topic.getTitle(),
                getString(R.string.topic_history), R.id.back_btn);
        showLoadingView();
        // History list banners are created only the first time; later visits reuse them, together
        // with the list view that createRefreshListView returns.
        if (mHisTopicAppsLView == null) {
            mHisTopicAppsLFooter = createTopicBanner(R.layout.topic_history_banner, R.drawable.history_banner_defalut);
            mHisTopicAppsLFooter.setOnClickListener(mFooterClickListener);
            mHisTopicAppsLHeader = createTopicBanner(R.layout.topic_header_banner, R.drawable.topic_banner_default);
        }
        mHisTopicAppsLView = ListViewHelper.createRefreshListView(mParentView,
                mHisTopicAppsLView, mListItemClickListener, this, topic.getId(), mHisTopicAppsLHeader, mHisTopicAppsLFooter);
        if (mHisTopicAppsLView.getRefreshListener() == null) {
            mHisTopicAppsLView.setRefreshListener(new HisTopicAppsLoadListener(this));
        }
        mHisTopicAppsLView.setTag(topic.getTitle());
        startAnimation(mHistoryTopicsView, mStateView, new HisTopicLoadCallback(this, topic));
    }

    /**
     * Sizes all four header banners and their caption layouts to the same 172 by 74.6 base size,
     * using the real display metrics of the window.
     */
    private void initTopicViewSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int densityDpi = displayMetrics.densityDpi;
        float density = displayMetrics.density;

        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_1), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_2), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_3), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_4), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_desc_layout_1), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_desc_layout_2), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_desc_layout_3), 172, 74.6f, widthPixels, densityDpi, density);
        setTopicViewSize(mListViewHeader.findViewById(R.id.topic_desc_layout_4), 172, 74.6f, widthPixels, densityDpi, density);
    }

    /**
     * Scales a base size by the screen's width in inches against a reference of 1080 px at 480 dpi
     * (2.25), then converts it to pixels with density. Example: 1080 px at 480 dpi and density 3.0
     * gives d3 = 1.0, so 172 by 74.6 becomes 516 by 223 after the int cast. A screen 1440 px wide
     * at 560 dpi gives d1 = 2.57143 and d3 = 1.14286.
     */
    public void setTopicViewSize(View view, float viewWidth,float viewHeight, int widthPixels, int densityDpi, float density) {
        double d1 = divide(widthPixels, densityDpi);
        double d2 = divide(1080, 480);
        double d3 = divide(d1, d2);

        ViewGroup.LayoutParams mParams = view.getLayoutParams();
        mParams.width = (int) (viewWidth * d3 * density);
        mParams.height = (int) (viewHeight * d3 * density);
        view.setLayoutParams(mParams);

    }

    /**
     * Divides through BigDecimal, built from the decimal text of each double, and rounds to five
     * decimal places half-even. Example: 1440 / 560 gives 2.57143. A divisor of zero throws
     * ArithmeticException.
     */
    public double divide(double key, double dis) {
        BigDecimal bigDecimal1 = new BigDecimal(Double.toString(key));
        BigDecimal bigDecimal2 = new BigDecimal(Double.toString(dis));
        return bigDecimal1.divide(bigDecimal2, 5, BigDecimal.ROUND_HALF_EVEN)
                .doubleValue();
    }

}
