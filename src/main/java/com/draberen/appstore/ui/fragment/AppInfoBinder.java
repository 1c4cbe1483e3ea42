/*
 * Fills and resets the app detail screen from AppInfo and AppComments data. A caller first runs
 * prepareAppInfoView, which inflates the layout once, wires one shared click listener to the
 * interactive controls and hides each section. bindAppInfo then fills the header, summary,
 * features, details and screenshots, and ends with the install or download control through
 * updateDownloadStatus. bindCommentSection fills the rating summary and up to four comment rows
 * when comment data arrives. Clicked views carry their data as tags, such as AppInfo, package
 * name, app id, screenshot index and URL list, so the shared listener can read them;
 * recycleScreenshots releases screenshot bitmaps of the visible slots.
 */
package com.draberen.appstore.ui.fragment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppComments;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.NetworkImageView;
import com.draberen.appstore.ui.widget.StatusIconView;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SizeFormatter;

import java.util.List;

public final class AppInfoBinder {

    /**
     * Screenshot slots in display order. The length of five caps how many screenshots bindAppInfo
     * shows, and the same slots get the click listener and are the ones recycled.
     */
    public static int[] screenshotViewIds = new int[]{
            R.id.appImage1, R.id.appImage2, R.id.appImage3, R.id.appImage4,
            R.id.appImage5,
    };

    /**
     * Returns a reused or freshly inflated detail view in a blank state. Passing null for view
     * inflates the layout, adds it to parent at full size and sets listener on the clickable
     * controls; passing an earlier result skips that step and only resets. showScore picks between
     * the two reset layouts below. The returned root is GONE and scrolled to the top, so the
     * caller must make it visible after binding.
     */
    public static ViewGroup prepareAppInfoView(
            ViewGroup parent, ViewGroup view,
            View.OnClickListener listener, boolean showScore) {
        if (view == null) {
            view = (ViewGroup) View.inflate(parent.getContext(), R.layout.appinfo, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(view);
            view.findViewById(R.id.addComment).setOnClickListener(listener);
            view.findViewById(R.id.loadComment).setOnClickListener(listener);
            view.findViewById(R.id.appStatusTextView).setOnClickListener(listener);
            view.findViewById(R.id.appStatusIconView).setOnClickListener(listener);
            view.findViewById(R.id.summary_more).setOnClickListener(listener);
            view.findViewById(R.id.features_more).setOnClickListener(listener);
            view.findViewById(R.id.addCollection).setOnClickListener(listener);
            view.findViewById(R.id.appinfo_developers).setOnClickListener(listener);
            // Every screenshot slot shares the same listener; bindAppInfo later tags each one with
            // its index and the URL list.
            for (int id : screenshotViewIds) {
                view.findViewById(id).setOnClickListener(listener);
            }
        }
        // clear the icon
        ImageView icon = (ImageView) view.findViewById(R.id.appIcon);
        // Dropping the drawable keeps the previous app's icon from showing while the new one
        // loads.
        icon.setImageDrawable(null);
        // Each section starts hidden, and bindAppInfo and bindCommentSection reveal only the ones
        // that have data.
        view.findViewById(R.id.appInfoContainer).setVisibility(View.GONE);
        view.findViewById(R.id.appinfo_comment).setVisibility(View.GONE);
        view.findViewById(R.id.appinfo_header_line).setVisibility(View.GONE);
        view.findViewById(R.id.appStatusTextView).setVisibility(View.GONE);
        view.findViewById(R.id.appStatusIconView).setVisibility(View.GONE);
        setSummary(view, View.GONE, null, false);
        setFeatures(view, View.GONE, null);
        view.findViewById(R.id.appinfo_image_hsv).setVisibility(View.GONE);
        // Without scores, every rating bar width goes to zero and both rating images show the
        // empty drawable, so no old scores linger. The load-comments button stays disabled until
        // bindCommentSection enables it.
        if (!showScore) {
            view.findViewById(R.id.appRate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.addCollection).setVisibility(View.VISIBLE);
            for (int i = 0, len = CommentInfo.rate_progress_ids.length; i < len; ++i) {
                view.findViewById(CommentInfo.rate_progress_ids[i])
                    .getLayoutParams().width = 0;
            }
            ((ImageView) view.findViewById(R.id.appRate))
                    .setImageResource(R.drawable.rate_none);
            ((ImageView) view.findViewById(R.id.appRate_1))
                    .setImageResource(R.drawable.rate_none);
            // With a null list this returns at once and leaves the existing rows and visibility
            // unchanged.
            addCommentItems((ViewGroup) view.findViewById(R.id.appinfo_comment),
                    null, null);
            disableLoadCommentButton(view);
        } else {
            // With scores, the collection button becomes INVISIBLE rather than GONE, so it keeps
            // its space, while appinfo_category and textView4 are removed from the layout.
            view.findViewById(R.id.appRate).setVisibility(View.VISIBLE);
            view.findViewById(R.id.addCollection).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.appinfo_category).setVisibility(View.GONE);
            view.findViewById(R.id.textView4).setVisibility(View.GONE);
        }

        setAliasVisibility(view, View.GONE);
        setFromVisibility(view, View.GONE);

        view.setVisibility(View.GONE);
        view.scrollTo(0, 0);
        return view;
    }

    /**
     * Fills the rating summary and comment rows from comment; a null comment only disables the
     * load button. Score-only data disables the add-comment button. The load button's final state
     * is set by comment.isEmpty() at the end, which overrides the earlier choices made in both
     * count branches.
     */
    public static void bindCommentSection(ViewGroup parent, AppComments comment, View.OnClickListener listener) {
        if (comment == null) {
            disableLoadCommentButton(parent);
        } else {
            ViewGroup commentContainer = (ViewGroup) parent.findViewById(R.id.appinfo_comment);
            ViewGroup parentContainer = (ViewGroup) commentContainer
                    .findViewById(R.id.appinfo_comment_container);
            int containerVisibility = commentContainer.getVisibility();
            // A value of 0 equals View.VISIBLE, so the container is shown only when it was hidden.
            if (containerVisibility != 0) {
                commentContainer.setVisibility(View.VISIBLE);
            }
            AppInfo info = new AppInfo();
            info.appScores = comment.getAverageScore();
            // Score-only data greys the add-comment button: the 0x4D alpha dims the same dark text
            // used when enabled, and removing clickability keeps the shared listener from being
            // called.
            if (comment.isOnlyScore()) {
                TextView addCommentTextView = (TextView) parent.findViewById(R.id.addComment);
                addCommentTextView.setClickable(false);
                addCommentTextView.setBackgroundResource(R.drawable.widebottom_disable);
                addCommentTextView.setTextColor(createTextColorList(0x4D313131, 0x4D313131, 0x4D313131, 0x4D313131));
            } else {
                TextView addCommentTextView = (TextView) parent.findViewById(R.id.addComment);
                addCommentTextView.setClickable(true);
                addCommentTextView.setBackgroundResource(R.drawable.btn_widebottom_selector);
                addCommentTextView.setTextColor(createTextColorList(0xFF313131, 0xFF313131, 0xFF313131, 0xFF313131));
            }
            int rateResId = AppUtils.getRateDrawableId(parent.getContext(), comment.getAverageScore(), false);
            int commentsCnt = comment.getCommentsCnt();
            // Rows from an earlier bind are dropped before the count decides what to show.
            parentContainer.removeAllViews();
            // With zero comments the score views still update but get null for the count text;
            // with any comments the count is passed as text, so 12 gives "12".
            if (commentsCnt == 0) {
                commentContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < parentContainer.getChildCount(); ++i) {
                    commentContainer.getChildAt(i).setVisibility(View.GONE);
                }
                disableLoadCommentButton(parent);
                CommentsViewHelper.updateScoreViews(parent, comment.getAverageScore(), comment.getScoresCnt(), rateResId, comment.getScoreMap(), null);
            } else {
                CommentsViewHelper.updateScoreViews(parent, comment.getAverageScore(), comment.getScoresCnt(), rateResId, comment.getScoreMap(), String.valueOf(commentsCnt));
                // More than three comments enables the load button here; for example, 5 comments
                // show 4 rows plus the enabled button.
                if (commentsCnt > 3) {
                    enableLoadCommentButton(parent);
                }
                addCommentItems(commentContainer, comment.getComments(), listener);
            }
            if (comment.isEmpty()) {
                disableLoadCommentButton(parent);
            } else {
                enableLoadCommentButton(parent);
            }
        }
    }

    /**
     * Makes the load-comments button clickable, with the normal selector background and opaque
     * text.
     */
    private static void enableLoadCommentButton(ViewGroup parent) {
        TextView loadCommentTextView = (TextView) parent.findViewById(R.id.loadComment);
        loadCommentTextView.setClickable(true);
        loadCommentTextView.setBackgroundResource(R.drawable.btn_widebottom_selector);
        loadCommentTextView.setTextColor(createTextColorList(0xFF313131, 0xFF313131, 0xFF313131, 0xFF313131));
    }

    /**
     * Counterpart of enableLoadCommentButton: the button becomes unclickable, with the disabled
     * background and text at reduced alpha.
     */
    private static void disableLoadCommentButton(ViewGroup parent) {
        TextView loadCommentTextView = (TextView) parent.findViewById(R.id.loadComment);
        loadCommentTextView.setClickable(false);
        loadCommentTextView.setBackgroundResource(R.drawable.widebottom_disable);
        loadCommentTextView.setTextColor(createTextColorList(0x4D313131, 0x4D313131, 0x4D313131, 0x4D313131));
    }

    /**
     * Inflates one row per comment, at most four, into appinfo_comment_container inside
     * commentContainer, after clearing old rows. A null or empty list returns before anything
     * changes. For example, 6 comments produce rows for indices 0 to 3 only.
     */
    private static void addCommentItems(ViewGroup commentContainer, List<CommentInfo> comments,
                                        View.OnClickListener listener) {
        if (comments == null || comments.size() == 0) return;

        commentContainer.setVisibility(View.VISIBLE);
        int commentSht = (comments.size() <= 4) ? comments.size() : 4;
        LayoutInflater inflater = (LayoutInflater) commentContainer.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup commentsContainer = (ViewGroup) commentContainer
                .findViewById(R.id.appinfo_comment_container);
        commentsContainer.removeAllViews();
        for (int i = 0; i < commentSht; i++) {
            View holder = inflater.inflate(R.layout.appinfo_comment_item_with_line, null);
            View comment = holder.findViewById(R.id.app_comment_item_view);
            CommentInfo imageInfo = comments.get(i);
            // The support button is wired and tagged with its CommentInfo only when a listener is
            // given, so the listener can tell which comment was tapped.
            if (null != listener) {
                comment.findViewById(R.id.comment_item_support)
                        .setOnClickListener(listener);
                boolean isLiked = imageInfo.isLike;
                comment.findViewById(R.id.comment_item_support)
                        .setTag(R.id.support_comment_info, imageInfo);
            }
            TextView txtContent = (TextView) comment.findViewById(R.id.comment_item_content);
            txtContent.setText(imageInfo.content);
            txtContent.requestLayout();
            // Each content view gets its own layout listener, which runs once the new text has
            // been laid out.
            txtContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new EllipsizeLayoutListener(txtContent));
            // A score of zero or less hides the row's rating image instead of showing an empty
            // rating.
            if (imageInfo.score <= 0) {
                comment.findViewById(R.id.comment_item_rate).setVisibility(View.GONE);
            } else {
                comment.findViewById(R.id.comment_item_rate).setVisibility(View.VISIBLE);
                int id = AppUtils.getRateDrawableId(comment.getContext(),
                        Float.valueOf(imageInfo.score).floatValue(), true);
                ((ImageView) comment.findViewById(R.id.comment_item_rate))
                        .setImageResource(id);
            }
            ((TextView) comment.findViewById(R.id.comment_item_user)).setText(imageInfo.nickname);
            ((TextView) comment.findViewById(R.id.comment_item_time)).setText(imageInfo.time);
            ((TextView) comment.findViewById(R.id.comment_item_version))
                    .setText(imageInfo.version);
            ((TextView) comment.findViewById(R.id.comment_item_support_times))
                    .setText(String.valueOf(imageInfo.commentSupportTimes));
            ((TextView) comment.findViewById(R.id.comment_item_support_times))
                    .setVisibility(imageInfo.commentSupportTimes == 0 ? View.INVISIBLE : View.VISIBLE);
            ((ImageView) comment.findViewById(R.id.comment_item_support_icon))
                    .setImageResource(imageInfo.isLike ?
                            R.drawable.comment_support_done : R.drawable.comment_support);
            // A zero support count is hidden with INVISIBLE above, so it keeps its space; the row
            // and its holder are then shown explicitly before being added.
            comment.setVisibility(View.VISIBLE);
            holder.setVisibility(View.VISIBLE);
            commentsContainer.addView(holder);
        }
    }

    /**
     * Shows either a text label or a progress icon for the app's install or download state, looked
     * up in AppStateManager by package name. While a download is in progress the tracked
     * downloadStatus is used, otherwise the tracked appState. Both controls and v get appInfo as
     * their tag for the shared click listener. A status the switch does not list leaves both
     * controls as they were.
     */
    public static void updateDownloadStatus(ViewGroup v, AppInfo appInfo) {
        TextView txtStatus = (TextView) v.findViewById(R.id.appStatusTextView);
        StatusIconView iconStatus = (StatusIconView) v.findViewById(R.id.appStatusIconView);
        final String pkgname = appInfo.appPackageName;

        AppInfo installdApp = AppStateManager.getInstance().findApp(pkgname);
        int status = 0;
        if (installdApp != null) {
            if (AppStateManager.getInstance().isDownloading(pkgname)) {
                status = installdApp.downloadStatus;
            } else {
                status = installdApp.appState;
            }
            // A local-source app whose own downloadStatus is 8 keeps the installing icon even when
            // the tracked status reads 32, and appInfo is not overwritten then. In every other
            // case appInfo takes the tracked states.
            if (TextUtils.equals(appInfo.appSource, "local")
                    && appInfo.downloadStatus == 8
                    && status == 32) {
                status = 8;
            } else {
                appInfo.appState = installdApp.appState;
                appInfo.downloadStatus = installdApp.downloadStatus;
            }
        } else {
            installdApp = new AppInfo();
            // An untracked app gets appState 32, which selects the install label below.
            appInfo.appState = 32;
            status = appInfo.appState;
        }
        // 128, 64 and 32 show the open, update and install labels. 4 and 2 show the downloading
        // and paused icons with the tracked progress, while 1 shows the paused icon and 8 the
        // installing icon, both passing -1 as progress.
        switch (status) {
            case 128:
                txtStatus.setVisibility(View.VISIBLE);
                iconStatus.setVisibility(View.GONE);
                txtStatus.setText(R.string.open);
                break;
            case 64:
                txtStatus.setVisibility(View.VISIBLE);
                iconStatus.setVisibility(View.GONE);
                txtStatus.setText(R.string.update);
                break;
            case 32:
                txtStatus.setVisibility(View.VISIBLE);
                iconStatus.setVisibility(View.GONE);
                txtStatus.setText(R.string.install);
                break;
            case 4:
                txtStatus.setVisibility(View.GONE);
                iconStatus.setVisibility(View.VISIBLE);
                iconStatus.setStatus(R.drawable.btn_downloading, (int) installdApp.downloadProgress);
                break;
            case 2:
                txtStatus.setVisibility(View.GONE);
                iconStatus.setVisibility(View.VISIBLE);
                iconStatus.setStatus(R.drawable.btn_paused, (int) installdApp.downloadProgress);
                break;
            case 1:
                txtStatus.setVisibility(View.GONE);
                iconStatus.setVisibility(View.VISIBLE);
                iconStatus.setStatus(R.drawable.btn_paused, -1);
                break;
            case 8:
                txtStatus.setVisibility(View.GONE);
                iconStatus.setVisibility(View.VISIBLE);
                iconStatus.setStatus(R.drawable.btn_installing, -1);
                break;
        }
        txtStatus.setEnabled(true);
        txtStatus.setTag(appInfo);
        iconStatus.setEnabled(true);
        iconStatus.setTag(appInfo);
        v.setTag(appInfo);
    }

    /**
     * Fills each section of a view prepared by prepareAppInfoView from appInfo and reveals only
     * the sections that have data, then updates the download control last. The add-comment and
     * load-comment controls are shown and tagged only for apps whose appSource is "local".
     */
    public static void bindAppInfo(ViewGroup v, AppInfo appInfo) {
        Context context = v.getContext();

        // bind app icon/name
        NetworkImageView icon = (NetworkImageView) v.findViewById(R.id.appIcon);
        icon.setPlaceholderRes(R.drawable.default_app_icon);
        icon.setErrorImageRes(R.drawable.default_app_icon);
        icon.setRoundness(38.3f);
        icon.loadImage(appInfo.appIcon, ImageLoaderManager
                .getInstance(context).getImageLoader());
        icon.setTag(appInfo);
        ((TextView) v.findViewById(R.id.appName)).setText(appInfo.appName);
        ((TextView) v.findViewById(R.id.appName)).setTag(appInfo.appShareUrl);

        // bind view for Collection
        boolean isCollection = AppStateManager.getInstance().containsCollect(
                appInfo.appPackageName);
        // The Boolean tag records whether the app was in the collection at bind time, for the
        // shared listener to read.
        int resid = isCollection ? R.drawable.add_favorite_light
                : R.drawable.add_favorite_empty;
        ((TextView) v.findViewById(R.id.addCollection)).setBackgroundResource(resid);
        ((TextView) v.findViewById(R.id.addCollection)).setTag(isCollection);

        TextView appCommentsNum = (TextView) v.findViewById(R.id.appCommentsNum);
        TextView addComment = (TextView) v.findViewById(R.id.addComment);
        TextView loadComment = (TextView) v.findViewById(R.id.loadComment);
        TextView appScore = (TextView) v.findViewById(R.id.appScore);
        ColorStateList colors = createTextColorList(0xFF313131, 0xFF313131, 0xFF313131, 0xFF313131);
        // With comments, the numeric score is shown, but the count text is filled only for local
        // apps: 1 comment uses comment_1, 7 uses comment_num with 7, and other sources get an
        // empty string.
        if (appInfo.appCommentCnt > 0) {
            appScore.setText(String.valueOf(appInfo.appScores));
            String tip = "";
            if (TextUtils.equals(appInfo.appSource, "local")) {
                tip = appInfo.appCommentCnt == 1 ?
                        context.getString(R.string.comment_1) :
                        context.getString(R.string.comment_num, appInfo.appCommentCnt);
                // highlight load comments
                loadComment.setTag(appInfo.appPackageName);
                // Local apps get the load button shown, enabled and tagged with the package name.
                loadComment.setVisibility(View.VISIBLE);
                loadComment.setClickable(true);
                loadComment.setBackgroundResource(R.drawable.btn_widebottom_selector);
                loadComment.setTextColor(colors);
            }
            appCommentsNum.setText(tip);
        } else {
            // With no comments, the placeholder score and no-comment text are shown; local apps
            // still show and tag the load button without changing its enabled state.
            appScore.setText(context.getString(R.string.default_score));
            appCommentsNum.setText(context.getString(R.string.no_comment));
            if (TextUtils.equals(appInfo.appSource, "local")) {
                loadComment.setTag(appInfo.appPackageName);
                loadComment.setVisibility(View.VISIBLE);
            }
        }
        appScore.setTextColor(colors);
        if (TextUtils.equals(appInfo.appSource, "local")) {
            // Only local apps show add-comment, tagged with both app id and package name.
            addComment.setVisibility(View.VISIBLE);
            addComment.setTag(R.id.app_id, appInfo.appId);
            addComment.setTag(R.id.app_packagename, appInfo.appPackageName);
        }
        v.findViewById(R.id.appInfoContainer).setVisibility(View.VISIBLE);
        v.findViewById(R.id.appinfo_header_line).setVisibility(View.VISIBLE);

        // bind app score
        int resId = AppUtils.getRateDrawableId(v.getContext(), appInfo.appScores, false);
        ((ImageView) v.findViewById(R.id.appRate)).setImageResource(resId);
        ((TextView) v.findViewById(R.id.appSize)).setText(SizeFormatter.BTrim.format(appInfo.appBytes));
        ((TextView) v.findViewById(R.id.appCategory)).setText(appInfo.appDeveloper);

        // bind summary
        if (!TextUtils.isEmpty(appInfo.appBrief)) {
            // Only non-empty text reveals the summary section; isNeedGMS switches it to the HTML
            // form with the notice prefix.
            AppInfoBinder.setSummary(v, View.VISIBLE, appInfo.appBrief, appInfo.isNeedGMS);
        }

        // bind features
        if (!TextUtils.isEmpty(appInfo.appNewFeature)) {
            // Features follow the same rule. The text below is set even when it is empty, which
            // replaces any text left from the previously bound app.
            AppInfoBinder.setFeatures(v, View.VISIBLE, appInfo.appNewFeature);
        }
        ((TextView) v.findViewById(R.id.appFeatures)).setText(appInfo.appNewFeature);

        // bind aliasName
        if (!TextUtils.isEmpty(appInfo.appAliasName)) {
            ((TextView) v.findViewById(R.id.appinfo_aliasName)).setText(appInfo.appAliasName);
            // The alias row is shown only for a non-empty alias.
            AppInfoBinder.setAliasVisibility(v, View.VISIBLE);
        }

        // bind details
        TextView developer = (TextView) v.findViewById(R.id.appinfo_developers);
        // An empty developer falls back to the unknown string. Only local apps with a developer
        // get the link style and become clickable; other sources always stay plain.
        final boolean hasDeveloper = !TextUtils.isEmpty(appInfo.appDeveloper);
        developer.setText(!hasDeveloper ?
                v.getContext().getString(R.string.unkown) : appInfo.appDeveloper);
        if (TextUtils.equals(appInfo.appSource, "local")) {
            styleDeveloperView(developer, hasDeveloper);
        } else {
            styleDeveloperView(developer, false);
        }
        ((TextView) v.findViewById(R.id.appinfo_category)).setText(appInfo.appCategoryName);
        ((TextView) v.findViewById(R.id.appinfo_update)).setText(appInfo.appShowLastUpdateTime);
        ((TextView) v.findViewById(R.id.appinfo_version)).setText(appInfo.appVersionName);
        String downloadTip = appInfo.appDownloadCnt;
        ((TextView) v.findViewById(R.id.appDownloadNum)).setText(downloadTip);
        ((TextView) v.findViewById(R.id.appinfo_compatibility)).setText(appInfo.appScalable);

        // bind from
        if (appInfo.appFrom != null && appInfo.appFrom.name != null
                && !TextUtils.equals("local", appInfo.appFrom.name.trim().toLowerCase())) {
            // The source row appears only when appFrom has a name other than "local" after
            // trimming and lowercasing, so " Local " stays hidden.
            NetworkImageView fromImage = (NetworkImageView) v.findViewById(R.id.appinfo_fromImage);
            fromImage.setErrorImageRes(R.drawable.default_app_icon);
            fromImage.setPlaceholderRes(R.drawable.default_app_icon);
            fromImage.setRoundness(38.3f);
            fromImage.loadImage(appInfo.appFrom.iconUrl, ImageLoaderManager.getInstance(context).getImageLoader());
            ((TextView) v.findViewById(R.id.appinfo_from)).setText(appInfo.appFrom.name);
            AppInfoBinder.setFromVisibility(v, View.VISIBLE);
        }

        // bind images
        int count = 0;
        // With any screenshots, the strip is shown and all five slots are hidden first, so slots
        // beyond this app's count do not keep the previous app's images.
        if (appInfo.appScreenSnaps.size() > 0) {
            v.findViewById(R.id.appinfo_image_hsv).setVisibility(View.VISIBLE);
            for (int n : screenshotViewIds) {
                v.findViewById(n).setVisibility(View.GONE);
            }
        }
        // Empty URLs are skipped without using a slot, and filling stops after five. Each filled
        // slot gets its position among the shown images and the whole URL list as tags for the
        // click listener.
        for (String screenshot : (List<String>) appInfo.appScreenSnaps) {
            if (TextUtils.isEmpty(screenshot)) {
                continue;
            }
            if (count >= screenshotViewIds.length) {
                break;
            }
            NetworkImageView networkImageView = (NetworkImageView) v.findViewById(
                    screenshotViewIds[count]);
            // The image request is sized to the screenshot width and height dimension resources.
            networkImageView.setRequestWidth(context.getResources()
                    .getDimensionPixelSize(R.dimen.appinfo_screensnap_width));
            networkImageView.setRequestHeight(context.getResources()
                    .getDimensionPixelSize(R.dimen.appinfo_screensnap_height));
            networkImageView.setRoundness(0f);
            networkImageView.setErrorImageRes(R.drawable.screenshot_default);
            networkImageView.enableDim();
            networkImageView.loadImage(screenshot, ImageLoaderManager
                    .getInstance(context).getImageLoader());
            networkImageView.setTag(R.id.image_index, count);
            networkImageView.setTag(R.id.image_urls, appInfo.appScreenSnaps);
            v.findViewById(screenshotViewIds[count]).setVisibility(View.VISIBLE);
            ++count;
        }
        // The dot indicator appears only for four or more shown screenshots, so 3 hides it and 5
        // shows it.
        if (count < 4) {
            v.findViewById(R.id.appinfo_image_dot).setVisibility(View.GONE);
        } else {
            v.findViewById(R.id.appinfo_image_dot).setVisibility(View.VISIBLE);
        }
        ((HorizontalScrollView) v.findViewById(R.id.images_hsv)).scrollTo(0, 0);

        // bind download status
        AppInfoBinder.updateDownloadStatus(v, appInfo);
        v.invalidate();
    }

    /**
     * Link style for a clickable developer: blue text with the arrow drawable on the right.
     * Otherwise the text is dim, has no drawable and is not clickable.
     */
    private static void styleDeveloperView(TextView view, boolean hasDeveloper) {
        if (hasDeveloper) {
            view.setTextColor(createTextColorList(0xFF5D7DC9, 0xFF5D7DC9, 0xFF5D7DC9, 0xFF5D7DC9));
            view.setCompoundDrawablesWithIntrinsicBounds(null, null,
                view.getContext().getResources().getDrawable(R.drawable.developer_arrow), null);
        } else {
            view.setTextColor(createTextColorList(0xCD313131, 0xCD313131, 0xCD313131, 0xCD313131));
            view.setCompoundDrawables(null, null, null, null);
        }
        view.setClickable(hasDeveloper);
    }

    /**
     * Shows or hides the summary title, text and more button together. For non-empty text it
     * raises the line limit to 100 and registers a layout listener with the text view, its
     * observer and the more button. With needGMS, newlines become <br/> and the gms_notify string
     * is prepended before HTML parsing; otherwise <br/> tags become newlines.
     */
    private static void setSummary(View v, int visibility, String summaryText, boolean needGMS) {
        View summaryDescription = v.findViewById(R.id.app_summary_title);
        TextView summary1 = (TextView) v.findViewById(R.id.appSummary);
        View summaryMore = v.findViewById(R.id.summary_more);
        summaryDescription.setVisibility(visibility);
        summary1.setVisibility(visibility);
        summaryMore.setVisibility(visibility);
        if (!TextUtils.isEmpty(summaryText)) {
            summary1.setMaxLines(100);
            if (needGMS == true) {
                String gmsNotify = v.getContext().getString(R.string.gms_notify);
                String htmlString = gmsNotify + summaryText.replace("\n", "<br/>");
                summary1.setText(Html.fromHtml(htmlString));
            } else {
                summary1.setText(summaryText.replace("<br/>", "\n"));
            }
            final ViewTreeObserver vto = summary1.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(
                    new TextLineCountListener(summary1, vto, summaryMore));
        }
    }

    /**
     * Works like setSummary for the features block, without HTML handling and with a different
     * layout listener.
     */
    private static void setFeatures(View v, int visibility, String text) {
        View featureDescription = v.findViewById(R.id.app_feature_title);
        TextView features = (TextView) v.findViewById(R.id.appFeatures);
        View featureMore = v.findViewById(R.id.features_more);
        featureDescription.setVisibility(visibility);
        features.setVisibility(visibility);
        featureMore.setVisibility(visibility);
        if (!TextUtils.isEmpty(text)) {
            features.setMaxLines(100);
            features.setText(text);
            final ViewTreeObserver vto = features.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(
                    new TextCollapseListener(features, vto, featureMore));
        }
    }

    /**
     * Builds a ColorStateList in which the first matching state set wins: pressed and enabled
     * gives pressedColor, enabled and focused gives focusedColor, and enabled alone gives
     * normalColor. Focused while disabled gives focusedColor, window focus alone gives
     * windowFocusedColor, and anything else gives normalColor. Every caller here passes the same
     * color four times.
     */
    private static ColorStateList createTextColorList(int normalColor, int pressedColor,
                                                      int focusedColor, int windowFocusedColor) {
        // Each color lines up by index with the state set of the same index below.
        int[] colors = new int[]{
                pressedColor, focusedColor,
                normalColor, focusedColor,
                windowFocusedColor, normalColor
        };
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled};
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
        states[2] = new int[]{android.R.attr.state_enabled};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        return new ColorStateList(states, colors);
    }

    /**
     * For each visible screenshot slot, detaches the drawable's callback, recycles every
     * not-yet-recycled bitmap layer of a TransitionDrawable, and clears the image; then it
     * requests a garbage collection. Slots that are not visible are left untouched, and a drawable
     * of any other kind only loses its callback. The slots need loadImage again before they can
     * show anything.
     */
    public static void recycleScreenshots(ViewGroup v) {
        for (int n : screenshotViewIds) {
            ImageView image = (ImageView) v.findViewById(n);
            if (image.getVisibility() == View.VISIBLE) {
                Drawable d = image.getDrawable();
                if (d == null) {
                    if (d instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                } else {
                    d.setCallback(null);
                    if (d instanceof TransitionDrawable) {
                        final int count = ((TransitionDrawable) d).getNumberOfLayers();
                        Drawable drawable;
                        for (int i = 0; i < count; ++i) {
                            drawable = ((TransitionDrawable) d).getDrawable(i);
                            if (drawable != null
                                    && drawable instanceof BitmapDrawable) {
                                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        }
                    }
                }
                image.setImageDrawable(null);
            }
        }
        System.gc();
    }

    /**
     * The alias value and its label always change visibility together.
     */
    private static void setAliasVisibility(ViewGroup v, int visibility) {
        v.findViewById(R.id.appinfo_aliasName).setVisibility(visibility);
        v.findViewById(R.id.appinfo_aliasLabel).setVisibility(visibility);
    }

    /**
     * The source name, icon and label always change visibility together.
     */
    private static void setFromVisibility(ViewGroup v, int visibility) {
        v.findViewById(R.id.appinfo_from).setVisibility(visibility);
        v.findViewById(R.id.appinfo_fromImage).setVisibility(visibility);
        v.findViewById(R.id.appinfo_fromLabel).setVisibility(visibility);
    }
}
