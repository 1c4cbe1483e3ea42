/*
 * Fills an app's comment section from an AppComments response and pages through comments in a
 * RefreshLoadListView. The current page number is kept as a tag on the layout. bindComments reads
 * that page, redraws the score summary through updateScoreViews only for page 1, and replaces or
 * appends adapter data. It moves the tag to the next page when more pages exist, and finishLoad
 * ends the list's loading indicators.
 */
package com.draberen.appstore.ui.fragment;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.model.AppComments;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.ui.adapter.CommentAdapter;
import com.draberen.appstore.ui.widget.RefreshLoadListView;
import com.draberen.appstore.util.AppUtils;

public final class CommentsViewHelper {

    /**
     * Returns -1 for a null layout. Otherwise the page tag must hold a value whose string form is
     * an integer, since a missing tag becomes "null" and parseInt throws NumberFormatException.
     */
    public static int getPage(ViewGroup layout) {
        return (layout == null) ? -1 : Integer.parseInt(String.valueOf(
                layout.getTag(R.id.app_comments_page)));
    }

    /**
     * layout must be non-null and hold appComments_lv, whose adapter must be a
     * HeaderViewListAdapter wrapping a CommentAdapter, or the casts fail.
     */
    public static void bindComments(ViewGroup layout, AppComments response) {
        RefreshLoadListView listView = (RefreshLoadListView) layout
                .findViewById(R.id.appComments_lv);

        final int commentPage = getPage(layout);
        if (response != null && !response.isEmpty()) {
            if (commentPage == 1) {
                final float average = response.getAverageScore();
                int rateDrawable = AppUtils.getRateDrawableId(layout.getContext(),
                        average, false);
                updateScoreViews(layout, response.getAverageScore(),
                        response.getScoresCnt(), rateDrawable, response.getScoreMap(),
                        String.valueOf(response.getCommentsCnt()));
            }

            listView.setVisibility(View.VISIBLE);
            CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) listView
                    .getAdapter()).getWrappedAdapter();

            // Page 1 replaces the adapter's comments and scrolls back to the top; any later page
            // appends to them.
            if (commentPage == 1) {
                adapter.setComments(response.getComments());
                listView.smoothScrollToPosition(0);
            } else {
                adapter.addComments(response.getComments());
            }

            if (response.hasMore()) {
                // 列表有新数据，重新标记有下一页
                listView.setLoadMoreEnabled(true);
                // Example: when page 2 arrives with more to come, the tag becomes 3, and the next
                // load-more request reads that value.
                layout.setTag(R.id.app_comments_page, commentPage + 1);
            } else {
                listView.setLoadMoreEnabled(false);
            }
            finishLoad(layout);
        } else {
            // 第一次就获取失败时，更改分数为0、评论数为0、隐藏listView
            if (commentPage == 1) {
                updateScoreViews(layout, 0.0f, 0, R.drawable.rate_none, null,
                        "0");
                listView.setVisibility(View.GONE);
            } else {
                // On a later page only the loading indicators stop and the comments already listed
                // stay; the first-page branch hides the list instead of calling finishLoad.
                finishLoad(layout);
            }
            // Load-more is turned off in both branches, so scrolling stops asking for further
            // pages.
            listView.setLoadMoreEnabled(false);
        }
    }

    /**
     * 更新版本详情内评论各组件得分
     *
     * @param layout          layout
     * @param score           平均分
     * @param scoreCount      评分次数
     * @param rateDrawableRes 平均分对应的drawable资源id
     * @param scoreCountRes   五种评分次数的配置
     */
    public static void updateScoreViews(View layout, float score, int scoreCount,
            int rateDrawableRes, SparseArray<Integer> scoreCountRes, String commentsCnt) {
        ImageView rate = (ImageView) layout.findViewById(R.id.appRate_1);
        rate.setImageResource(rateDrawableRes);

        // Every bar starts at zero width, so star levels missing from scoreCountRes stay empty.
        for (int brokenLineId : CommentInfo.rate_progress_ids) {
            layout.findViewById(brokenLineId).getLayoutParams().width = 0;
        }

        // scoreCount alone chooses between the no-comment texts and the numeric texts, and the
        // singular string below is likewise picked by scoreCount rather than commentsCnt.
        if (scoreCount == 0) {
            ((TextView) layout.findViewById(R.id.appScore))
                    .setText(layout.getContext().getString(R.string.default_score));
            ((TextView) layout.findViewById(R.id.appCommentsNum))
                    .setText(layout.getContext().getString(R.string.no_comment));
        } else {
            ((TextView) layout.findViewById(R.id.appScore)).setText(String.valueOf(score));
            String commentsNum = "";
            if (TextUtils.isEmpty(commentsCnt)) {
                commentsNum = "";
            } else if (scoreCount == 1) {
                commentsNum = layout.getContext().getString(R.string.comment_1);
            } else {
                commentsNum = layout.getContext().getString(R.string.comment_num, commentsCnt);
            }
            ((TextView) layout.findViewById(R.id.appCommentsNum)).setText(commentsNum);
        }

        // 折线图是根据评价次数来定宽度的
        if (scoreCountRes == null) {
            for (int i = 0; i < CommentInfo.rate_progress_ids.length; i++) {
                ImageView imageView = (ImageView) layout
                        .findViewById(CommentInfo.rate_progress_ids[i]);
                imageView.getLayoutParams().width = 0;
            }
        } else {
            for (int i = 0; i < scoreCountRes.size(); i++) {
                int key = scoreCountRes.keyAt(i);
                // Only keys 1 to 5 are used; key k sizes rate_progress_ids[k-1].
                if (key <= 0 || key > 5) {
                    continue;
                }
                ImageView imageView = (ImageView) layout.findViewById(
                        CommentInfo.rate_progress_ids[key - 1]);
                // The bar width is the count times 145 divided by scoreCount, scaled by screen
                // density. Example: 3 of 10 ratings at density 2.0 gives 3*145/10*2 = 87.0, plus
                // 0.5 is 87.5, and Math.round makes that 88 pixels.
                float floatWidth = scoreCountRes.get(key).intValue() * 145.0f / scoreCount
                        * layout.getContext().getResources().getDisplayMetrics().density + 0.5f;
                int width = Math.round(floatWidth);
                imageView.getLayoutParams().width = width;
            }
        }
    }

    /**
     * Stops both the refresh and load-more indicators, and does nothing if the layout has no
     * appComments_lv.
     */
    protected static void finishLoad(ViewGroup layout) {
        RefreshLoadListView listView = (RefreshLoadListView) layout.findViewById(R.id.appComments_lv);
        if (listView != null) {
            listView.finishRefresh();
            listView.finishLoadMore();
        }
    }
}
