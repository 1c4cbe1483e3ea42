/*
 * Turns JSON response strings from the store server into model objects: single-app details, app
 * lists and maps, comments with per-star score counts, category trees, recommendations, topics,
 * search results, permission lists and error descriptions. Most public parsers expect an envelope
 * with a "body" object, and list parsers also read a "head" object for "has_more" and
 * "contextData". They catch any exception, print it, and return null or a partly filled object
 * instead of throwing. List entries go through parseAppInfoBasic or parseAppInfoWithStatus, while
 * parseAppInfo handles the fuller detail payload. The class keeps no state; it reads
 * AppStateManager for collected apps and AccountStore for the current user id.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.volley.VolleyError;
import com.draberen.appstore.R;
import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.AppComments;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.AppList;
import com.draberen.appstore.model.AppStoreError;
import com.draberen.appstore.model.Category;
import com.draberen.appstore.model.CommentInfo;
import com.draberen.appstore.model.Recommends;
import com.draberen.appstore.model.Topic;
import com.draberen.appstore.network.ErrorMessages;
import com.draberen.appstore.network.exception.ParseFailedException;
import com.draberen.appstore.network.cert.RequestFailedException;
import com.draberen.appstore.network.cert.ResponseFailedException;
import com.draberen.appstore.network.cert.TransportException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only helper with no fields, so every method can be called from any thread without setup,
 * apart from the shared singletons some of them read.
 */
public final class ResponseParser {
    /**
     * Builds the detail AppInfo from body.app. It returns null for an empty response, for an app
     * object with neither "package" nor "name", and for any exception. Because "name" and
     * "package" are then read with getString, a payload missing either key also throws and ends as
     * null. Optional keys use opt* calls and fall back to "", 0 or false. The context is needed
     * only to localize the empty-category fallback.
     */
    public static AppInfo parseAppInfo(String response, Context context) {
        AppInfo appInfo = null;
        if (!TextUtils.isEmpty(response)) {
            appInfo = new AppInfo();
            JSONObject jsonObject;
            try {
                // A missing "body" makes optJSONObject return null, so the chained call throws
                // NullPointerException; the outer catch turns that into a null result.
                jsonObject = new JSONObject(response).optJSONObject("body").optJSONObject("app");

                if (jsonObject != null && (!jsonObject.isNull("package") ||
                        !jsonObject.isNull("name"))) {

                    appInfo.appId = jsonObject.optString("id");
                    appInfo.appIcon = jsonObject.optString("logo");
                    appInfo.appName = jsonObject.getString("name");
                    appInfo.appPackageName = jsonObject.getString("package");
                    appInfo.appAliasName = jsonObject.optString("cname");
                    appInfo.appCategoryName = jsonObject.optString("category");
                    // An empty or absent category is shown as the localized "other" string instead
                    // of a blank label.
                    if (TextUtils.isEmpty(appInfo.appCategoryName)) {
                        appInfo.appCategoryName = context
                                .getString(R.string.other);
                    }
                    appInfo.appVersionName = jsonObject.optString("version");
                    appInfo.appVersionCode = jsonObject.optInt("version_code", 0);
                    // The default "0.0f" parses to 0.0, since Float.parseFloat accepts a trailing
                    // f. A non-numeric score throws NumberFormatException here, which the outer
                    // catch turns into a null result for the whole app, unlike parseAppInfoBasic,
                    // which falls back to 0.
                    appInfo.appScores = Float.parseFloat(jsonObject.optString("scores",
                            "0.0f"));
                    appInfo.appSize = jsonObject.optString("size");

                    try {
                        appInfo.appBytes = jsonObject.optLong("filesize");
                    } catch (NumberFormatException ignored) {
                        appInfo.appBytes = 0L;
                    }

                    appInfo.appBrief = jsonObject.optString("brief");
                    appInfo.appCommentCnt = jsonObject.optInt("comments", 0);
                    appInfo.appDownloadCnt = jsonObject.optString("download");
                    appInfo.appDownloadUrl = jsonObject.optString("download_url");

                    // "download_url" wins when it is non-empty; otherwise the older "apkfile" key
                    // is used, and the result stays "" if both are absent.
                    if (TextUtils.isEmpty(appInfo.appDownloadUrl)) {
                        appInfo.appDownloadUrl = jsonObject.optString("apkfile");
                    }

                    appInfo.appShareUrl = jsonObject.optString("share_download_url");
                    appInfo.appDeveloper = jsonObject.optString("developer");
                    appInfo.appNewFeature = jsonObject.optString("new_features");
                    appInfo.appScalable = jsonObject.optString("scalable");
                    appInfo.appShowLastUpdateTime = jsonObject.optString(
                            "last_update_time");
                    appInfo.isNeedGMS = jsonObject.optInt("ifgms", 0) == 1;
                    // Collected state comes from the local AppStateManager keyed by package name,
                    // not from the response, so it reflects what this device has stored.
                    appInfo.isCollected = AppStateManager.getInstance()
                            .containsCollect(appInfo.appPackageName);
                    appInfo.isDownloaded = jsonObject.optInt("ifdownload", 0) == 1;

                    // isNull is true both for a missing key and for a JSON null, so the screenshot
                    // list keeps its default in either case.
                    if (!jsonObject.isNull("printscreen")) {
                        JSONArray array = jsonObject.optJSONArray("printscreen");
                        List<String> printscreenList = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            // Relative screenshot paths are resolved against the icon host
                            if (!array.getString(i).startsWith("http://")
                                    && !array.getString(i).startsWith("https://")) {
                                printscreenList.add("https://api.appstore.example/ico/" +
                                        array.getString(i));
                            } else {
                                printscreenList.add(array.getString(i));
                            }
                        }
                        appInfo.appScreenSnaps = printscreenList;
                    }

                    if (!jsonObject.isNull("permission")) {
                        JSONArray array = jsonObject.optJSONArray("permission");
                        List<String> permissionList = new ArrayList<String>();
                        for (int i = 0; i < array.length(); i++) {
                            permissionList.add(array.getString(i));
                        }
                        appInfo.appPermissions = permissionList;
                    }

                    // "from" is parsed only when its text contains "{", that is, when it is a JSON
                    // object rather than a plain string. getString on an object returns its JSON
                    // text. All four keys "mark", "name", "logo" and "url" must exist, or the
                    // JSONException nulls the whole result.
                    if (!jsonObject.isNull("from") && jsonObject.getString("from")
                            .indexOf("{") >= 0) {
                        JSONObject from = jsonObject.optJSONObject("from");
                        appInfo.setFrom(from.getString("mark"),
                                from.getString("name"),
                                from.getString("logo"),
                                from.getString("url"));
                    }

                    // The source is normalized to two values: exactly "local" stays "local", any
                    // other string becomes "other", and a missing or null source counts as
                    // "local".
                    if (!jsonObject.isNull("source")) {
                        if (TextUtils.equals(jsonObject.getString("source"),
                                "local")) {
                            appInfo.appSource = "local";
                        } else {
                            appInfo.appSource = "other";
                        }
                    } else {
                        appInfo.appSource = "local";
                    }
                } else {
                    appInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                appInfo = null;
            }
        }
        return appInfo;
    }

    /**
     * Parses a paged app list. It returns null only for an empty response. When "apps" is absent,
     * or parsing fails part way, it returns an AppList on which setMore, setDataList and setExtra
     * were never called. On success, local apps come first in response order, then an optional
     * separator entry, then other-source apps.
     */
    public static AppList parseAppList(String response) {

        AppList appList = null;
        if (!TextUtils.isEmpty(response)) {
            appList = new AppList();
            try {
                List<AppInfo> dataList = new ArrayList<AppInfo>();
                List<AppInfo> filterList = new ArrayList<AppInfo>();
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONObject headObject = jsonObject.optJSONObject("head");
                // Extra data handed back through setExtra: the head's "contextData" array when
                // present, plus a "first_yyb" flag in the branch with no other-source apps.
                JSONObject mExtra = new JSONObject();
                // A response without "head" throws NullPointerException here, which is caught and
                // leaves the list unset.
                boolean hasMore = headObject.optBoolean("has_more", false);
                boolean isFirstYyb = headObject.optBoolean("first_yyb", false);

                JSONArray contextArray = headObject.optJSONArray("contextData");
                if (contextArray != null) {
                    mExtra.put("contextData", contextArray);
                }

                JSONArray resultArray = bodyObject.optJSONArray("apps");
                if (resultArray != null) {
                    for (int i = 0; i < resultArray.length(); i++) {
                        // Each entry goes through the lenient basic parser, so a missing field
                        // never drops the app. A non-object element makes optJSONObject return
                        // null, which throws inside parseAppInfoBasic and ends the loop.
                        AppInfo appInfo = parseAppInfoBasic(resultArray.optJSONObject(i));

                        if (TextUtils.equals("local", appInfo.appSource)) {
                            dataList.add(appInfo);
                        } else {
                            filterList.add(appInfo);
                        }
                    }

                    // Other-source apps are held back in filterList so that every local app is
                    // listed before them, whatever their order in the response.
                    if (!filterList.isEmpty()) {
                        if (isFirstYyb || mExtra.optBoolean("first_yyb", false)) {
                            // Separator entry between local and other-source apps
                            AppInfo splitLine = new AppInfo();
                            splitLine.appSource = "split";
                            dataList.add(splitLine);

                            if (mExtra.optBoolean("first_yyb", false)) {
                                mExtra.put("first_yyb", false);
                            }
                        }
                        dataList.addAll(filterList);
                    } else {
                        // When every app is local, the head's first_yyb value is stored in the
                        // extra so it is not lost.
                        mExtra.put("first_yyb", isFirstYyb);
                    }

                    appList.setMore(hasMore);
                    appList.setDataList(dataList);
                    appList.setExtra(mExtra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appList;
    }

    /**
     * Builds a map from package name to AppInfo for the given request type. LinkedHashMap keeps
     * response order. A repeated package replaces the earlier value but keeps its first position,
     * and apps without a package all share the "" key. It returns null only for an empty response;
     * on an exception it returns the entries parsed so far.
     */
    public static Map parseAppMap(int requestType, String response) {
        Map appList = null;

        if (!TextUtils.isEmpty(response)) {
            appList = new LinkedHashMap();

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONObject headObject = jsonObject.optJSONObject("head");

                JSONObject mExtra = new JSONObject();
                JSONArray contextArray = headObject.optJSONArray("contextData");
                if (contextArray != null) {
                    mExtra.put("contextData", contextArray);
                }

                JSONArray array = bodyObject.optJSONArray("apps");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // requestType is forwarded so that parseAppInfoWithStatus can mark
                        // collected or state-flagged entries.
                        AppInfo appInfo = parseAppInfoWithStatus(requestType, array.optJSONObject(i));
                        appList.put(appInfo.appPackageName, appInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appList;
    }

    /**
     * Lenient mapping of one list entry: every field is read with opt* calls, so missing keys give
     * "", 0 or false rather than an exception. A null object throws NullPointerException to the
     * caller, which each caller catches.
     */
    private static AppInfo parseAppInfoBasic(JSONObject object) {

        AppInfo appInfo = new AppInfo();

        appInfo.appId = object.optString("id");
        appInfo.appIcon = object.optString("logo");
        appInfo.appName = object.optString("name");
        appInfo.appSize = object.optString("size");

        try {
            // optLong returns 0 for a missing "filesize".
            appInfo.appBytes = object.optLong("filesize");
        } catch (NumberFormatException e) {
            appInfo.appBytes = 0L;
        }

        appInfo.appPackageName = object.optString("package");
        appInfo.appCategoryName = object.optString("category");
        appInfo.appVersionCode = object.optInt("version_code", 0);

        appInfo.appDownloadUrl = object.optString("download_url");
        if (TextUtils.isEmpty(appInfo.appDownloadUrl)) {
            appInfo.appDownloadUrl = object.optString("apkfile");
        }

        try {
            // A missing score makes optString return "", and Float.parseFloat("") throws
            // NumberFormatException, so the score becomes 0.0f. The same happens for any
            // non-numeric value.
            appInfo.appScores = Float.parseFloat(object.optString("scores"));
        } catch (NumberFormatException e) {
            appInfo.appScores = 0.0f;
        }

        // An absent "source" defaults to "local", so only an explicit non-"local" value marks the
        // app as "other".
        String source = object.optString("source", "local");
        if (TextUtils.equals(source, "local")) {
            appInfo.appSource = "local";
        } else {
            appInfo.appSource = "other";
        }

        appInfo.isDownloaded = object.optInt("ifdownload", 0) == 1;
        appInfo.isNeedGMS = object.optInt("ifgms", 0) == 1;
        // The status defaults to 1, so an app is hidden only when the payload explicitly sends
        // status 0.
        appInfo.isHide = object.optInt("status", 1) == 0;

        // The recommendation blurb is read only by this parser; parseAppInfoWithStatus leaves it
        // unset.
        appInfo.recmd_brief = object.optString("recmd_brief", "");

        return appInfo;
    }

    /**
     * Same field mapping as parseAppInfoBasic, without the recommendation blurb, plus flags chosen
     * by the caller's request type. Missing keys fall back to defaults, and a null object throws
     * to the caller.
     */
    private static AppInfo parseAppInfoWithStatus(int requestType, JSONObject object) {
        AppInfo appInfo = new AppInfo();

        appInfo.appId = object.optString("id");
        appInfo.appName = object.optString("name");
        appInfo.appSize = object.optString("size");

        try {
            appInfo.appBytes = object.optLong("filesize");
        } catch (NumberFormatException e) {
            appInfo.appBytes = 0L;
        }

        appInfo.appPackageName = object.optString("package");
        appInfo.appCategoryName = object.optString("category");
        appInfo.appVersionCode = object.optInt("version_code", 0);
        appInfo.appIcon = object.optString("logo");
        appInfo.appDownloadUrl = object.optString("download_url");
        if (TextUtils.isEmpty(appInfo.appDownloadUrl)) {
            appInfo.appDownloadUrl = object.optString("apkfile");
        }

        try {
            // A missing or non-numeric score falls back to 0.0f, as in the basic parser.
            appInfo.appScores = Float.parseFloat(object.optString("scores"));
        } catch (NumberFormatException e) {
            appInfo.appScores = 0.0f;
        }

        appInfo.isDownloaded = object.optInt("ifdownload", 0) == 1;
        appInfo.isNeedGMS = object.optInt("ifgms", 0) == 1;


        String source = object.optString("source", "local");
        if (TextUtils.equals(source, "local")) {
            appInfo.appSource = "local";
        } else {
            appInfo.appSource = "other";
        }

        appInfo.isHide = object.optInt("status", 1) == 0 ? true : false;

        // Request type 600003 marks every entry as collected, and 600002 sets appState to 64. Any
        // other type leaves both at the AppInfo defaults.
        if (requestType == 600003) {
            appInfo.isCollected = true;
        } else if (requestType == 600002) {
            appInfo.appState = 64;
        }

        return appInfo;
    }

    /**
     * Parses the comment page in score-only mode: the average score, the total of per-star counts,
     * the comment count, the comments and has_more are set, but the per-star map is not kept. It
     * returns null for an empty or unparsable response. An exception after the object is built
     * leaves it partly filled; a missing "head", for example, skips both setHasMore and
     * setOnlyScore.
     */
    public static AppComments parseAppComments(String response) {
        AppComments appComments = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");

                appComments = new AppComments();

                // The average defaults to "0.0" when absent. A non-numeric value throws, leaving
                // the AppComments empty apart from its defaults.
                appComments.setAverageScore(Float.parseFloat(bodyObject.optString("scores", "0.0")));



                SparseArray<Integer> scoreMap = new SparseArray<Integer>();
                // An absent or null "score" array yields five zero buckets and a total of 0.
                JSONArray scoreArray = !bodyObject.isNull("score") ? bodyObject
                        .optJSONArray("score") : null;
                // The value stored as the scores count is the sum of the per-star counts, not a
                // field read from the response.
                appComments.setScoresCnt(parseScoreCounts(scoreMap, scoreArray));

                appComments.setCommentsCnt(bodyObject.optInt("count"));

                List<CommentInfo> commentsList = new ArrayList<CommentInfo>();
                // optString on an array returns its JSON text, which parseCommentList parses
                // again. If "comments" is missing, the text is "" and the list comes back empty.
                commentsList = parseCommentList(bodyObject.optString("comments"));
                appComments.setComments(commentsList);

                appComments.setHasMore(jsonObject.optJSONObject("head").optBoolean("has_more", false));

                appComments.setOnlyScore(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appComments;
    }

    /**
     * Same parsing as parseAppComments, but it also keeps the filled per-star map and sets
     * onlyScore to false, so callers can show a score breakdown.
     */
    public static AppComments parseAppCommentsWithScoreMap(String response) {
        AppComments appComments = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");

              
                appComments = new AppComments();

                appComments.setAverageScore(Float.parseFloat(bodyObject.optString("scores", "0.0")));


                SparseArray<Integer> scoreMap = new SparseArray<Integer>();
                JSONArray scoreArray = !bodyObject.isNull("score") ? bodyObject
                        .optJSONArray("score") : null;
                appComments.setScoresCnt(parseScoreCounts(scoreMap, scoreArray));
                // scoreMap was filled in place by parseScoreCounts on the line above, so it must
                // be set after that call.
                appComments.setScoreMap(scoreMap);

                appComments.setCommentsCnt(bodyObject.optInt("count"));

                List<CommentInfo> commentsList = new ArrayList<CommentInfo>();
                commentsList = parseCommentList(bodyObject.optString("comments"));
                appComments.setComments(commentsList);

                appComments.setHasMore(jsonObject.optJSONObject("head").optBoolean("has_more", false));

                appComments.setOnlyScore(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appComments;
    }

    /**
     * Fills scoreMap with one bucket per star and returns the total count. Buckets 1 to 5 are
     * first set to 0, so stars missing from the response still read as 0. For example,
     * [{score:"5",count:"3"},{score:"4",count:"1"}] gives {1:0, 2:0, 3:0, 4:1, 5:3} and returns 4.
     * Scores and counts must be numeric strings or numbers; anything else throws
     * NumberFormatException, which is unchecked and reaches the caller's catch.
     */
    private static int parseScoreCounts(SparseArray<Integer> scoreMap, JSONArray scoreArray) throws
            JSONException {
        int scoreCount = 0;
        scoreMap.put(1, 0);
        scoreMap.put(2, 0);
        scoreMap.put(3, 0);
        scoreMap.put(4, 0);
        scoreMap.put(5, 0);

        if (scoreArray != null) {
            int score;
            for (int i = 0; i < scoreArray.length(); i++) {
                JSONObject object = scoreArray.optJSONObject(i);
                score = Integer.parseInt(object.getString("score"));
                int count = Integer.parseInt(object.getString("count"));
                scoreCount += count;
                // A score outside 1 to 5 adds its own key to the map and still adds to the total.
                scoreMap.put(score, count);
            }
        }
        return scoreCount;
    }

    /**
     * Parses JSON array text into CommentInfo objects in array order. An empty string gives an
     * empty list. On an exception, such as a non-object element, it returns the comments parsed
     * before that point rather than null.
     */
    private static List<CommentInfo> parseCommentList(String object) {

        List<CommentInfo> commentsList = new ArrayList<CommentInfo>();
        if (!TextUtils.isEmpty(object)) {
            try {
                JSONArray listArray = new JSONArray(object);

                for (int i = 0; i < listArray.length(); i++) {
                    JSONObject result = listArray.optJSONObject(i);

                    CommentInfo commentInfo = new CommentInfo();
                    commentInfo.content = result.optString("content");
                    // The rating defaults to 0 when absent, and "like", "id" and "app_id" likewise
                    // default to 0 through optInt.
                    commentInfo.score = result.optInt("score", 0);
                    commentInfo.time = result.optString("create_time");
                    commentInfo.version = result.optString("version");
                    commentInfo.user = result.optString("uid");
                    commentInfo.nickname = result.optString("nickname");
                    commentInfo.commentSupportTimes = result.optInt("like");
                    commentInfo.comment_id = result.optInt("id");
                    commentInfo.app_id = result.optInt("app_id");
                    commentInfo.isLike = result.optInt("iflike", 0) == 1;
                    AccountStore.getInstance();
                    // A comment counts as the user's own when its "uid" equals the id from
                    // AccountStore. Two empty strings also compare equal under TextUtils.equals.
                    commentInfo.isMyComment = TextUtils.equals(commentInfo.user,
                            AccountStore.getUid());
                    commentsList.add(commentInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return commentsList;
    }

    /**
     * Never returns null: an empty response, a missing "comment" object or a parse error all give
     * a blank CommentInfo, and only content and score are ever filled.
     */
    public static CommentInfo parseCommentInfo(String response) {
        CommentInfo commentInfo = new CommentInfo();

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONObject commentObject = bodyObject.optJSONObject("comment");
                if (commentObject != null) {
                    commentInfo.content = commentObject.optString("content");
                    commentInfo.score = commentObject.optInt("score", 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return commentInfo;
    }

    /**
     * Builds a two-level category tree and returns only the top-level categories (parent_id "0")
     * in response order, each with its children attached. It returns null for a missing
     * "categorys" array or for any exception, including a missing required key, since every field
     * is read with getString.
     */
    public static List<Category> parseCategories(String response) {

        List<Category> categories = null;
        if (!TextUtils.isEmpty(response)) {
            categories = new ArrayList<Category>();
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONArray array = bodyObject.optJSONArray("categorys");
                if (array != null) {
                    // The first pass collects every top-level category so that the second pass can
                    // find parents regardless of where children appear in the array.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if ("0".equals(object.getString("parent_id"))) {
                            Category category = new Category();
                            category.setId(object.getString("id"));
                            category.setName(object.getString("name"));
                            category.setIcon(object.getString("icon"));
                            category.setParent_id(object.getString("parent_id"));
                            category.setLevel(object.getString("level"));
                            category.setParentCategory(null);
                            categories.add(category);
                        }
                    }

                    // The second pass attaches each child to a top-level category with a matching
                    // id. A child whose parent is not top-level, or is absent, is not reachable
                    // from the result and keeps a null parent.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (!"0".equals(object.getString("parent_id"))) {
                            Category category = new Category();
                            category.setId(object.getString("id"));
                            category.setName(object.getString("name"));
                            category.setIcon(object.getString("icon"));
                            category.setParent_id(object.getString("parent_id"));
                            category.setLevel(object.getString("level"));
                            category.setParentCategory(null);

                            for (Category t : categories) {
                                if (category.getParent_id().equals(t.getId())) {
                                    category.setParentCategory(t);
                                    // The child list is created lazily, so a top-level category
                                    // with no children keeps a null list rather than an empty one.
                                    List<Category> childList = t.getChildCategories();
                                    if (childList == null) {
                                        childList = new ArrayList<Category>();
                                    }
                                    childList.add(category);
                                    t.setChildCategories(childList);
                                }
                            }
                        }
                    }

                } else {
                    categories = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                categories = null;
            }
        }
        return categories;
    }

    /**
     * Parses the recommendation page. Topics and apps are each optional: an absent or empty array
     * leaves that setter uncalled. It returns null for an empty response or any exception, such as
     * a missing "body".
     */
    public static Recommends parseRecommends(String response) {
        Recommends recommends = null;

        if (!TextUtils.isEmpty(response)) {
            recommends = new Recommends();

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");

                if (!bodyObject.isNull("topics")) {
                    JSONArray topicsArray = bodyObject.optJSONArray("topics");
                    if (topicsArray != null && topicsArray.length() > 0) {
                        recommends.setRecommendTopics(parseTopicArray(topicsArray));
                    }
                }

                if (!bodyObject.isNull("apps")) {
                    JSONArray appsArray = bodyObject.optJSONArray("apps");
                    if (appsArray != null && appsArray.length() > 0) {
                        recommends.setRecommendList(parseAppInfoArray(appsArray));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                recommends = null;
            }
        }

        return recommends;
    }

    /**
     * Maps each array element to a Topic: "name" becomes the title and "icon" the image URL. A
     * non-object element makes optJSONObject return null and throws NullPointerException to the
     * caller.
     */
    private static List<Topic> parseTopicArray(JSONArray jsonArray) {

        List<Topic> topics = new ArrayList<Topic>();
        for (int i = 0; i < jsonArray.length(); i++) {
            Topic topic = new Topic();

            topic.setId(jsonArray.optJSONObject(i).optString("id"));
            topic.setTitle(jsonArray.optJSONObject(i).optString("name"));
            topic.setType(jsonArray.optJSONObject(i).optString("type"));
            topic.setImageResUrl(jsonArray.optJSONObject(i).optString("icon"));
            topic.setPackageName(jsonArray.optJSONObject(i).optString("package"));

            topics.add(topic);
        }
        return topics;
    }

    /**
     * Returns null for an empty response, an absent or empty "topics" array, or a parse error;
     * otherwise it returns the full topic list.
     */
    public static List<Topic> parseTopics(String response) {
        List<Topic> topics = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");

                if (!bodyObject.isNull("topics")) {
                    JSONArray topicsArray = bodyObject.optJSONArray("topics");
                    if (topicsArray != null && topicsArray.length() > 0) {
                        topics = parseTopicArray(topicsArray);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topics;
    }

    /**
     * Applies parseAppInfoBasic to each element in order, so the source and hidden flags follow
     * the same defaults as list entries.
     */
    private static List<AppInfo> parseAppInfoArray(JSONArray jsonArray) {
        List<AppInfo> appInfos = new ArrayList<AppInfo>();
        for (int i = 0; i < jsonArray.length(); i++) {
            appInfos.add(parseAppInfoBasic(jsonArray.optJSONObject(i)));
        }

        return appInfos;
    }

    /**
     * Returns one mixed list: matching apps first, tagged listShowType "apps", then suggested
     * keywords as AppInfo objects holding only appName, tagged "words". For example, two apps and
     * one keyword give three entries in that order. An empty response or a missing body gives an
     * empty list, while an exception gives null.
     */
    public static List<AppInfo> parseSearchResults(String response) {
        List<AppInfo> results = new ArrayList<AppInfo>();

        try {
            AppInfo appInfo;
            if (!TextUtils.isEmpty(response)) {
                JSONObject bodyObject = new JSONObject(response).optJSONObject("body");
                if (bodyObject != null) {

                    JSONArray appsArray = bodyObject.optJSONArray("apps");
                    if (appsArray != null && appsArray.length() != 0) {
                        for (int i = 0; i < appsArray.length(); i++) {
                            appInfo = parseAppInfoBasic(appsArray.optJSONObject(i));
                            appInfo.listShowType = "apps";
                            results.add(appInfo);
                        }
                    }

                    if (!bodyObject.isNull("keywords")) {
                        JSONArray keyWordsArray = bodyObject.optJSONArray("keywords");
                        if (keyWordsArray != null && keyWordsArray.length() != 0) {
                            for (int i = 0; i < keyWordsArray.length(); i++) {
                                appInfo = new AppInfo();
                                // getString converts a non-string element to its text instead of
                                // failing.
                                appInfo.appName = keyWordsArray.getString(i);
                                appInfo.listShowType = "words";
                                results.add(appInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            results = null;
        }

        return results;
    }

    /**
     * Returns null for an empty response or a parse error, and an empty list when "permission" is
     * absent or null. A "permission" value that is not an array makes optJSONArray return null and
     * throws here, which also ends as null.
     */
    public static List<String> parsePermissionList(String response) {
        List<String> permissionList = null;

        if (!TextUtils.isEmpty(response)) {
            permissionList = new ArrayList<String>();

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                if (!bodyObject.isNull("permission")) {
                    JSONArray array = bodyObject.optJSONArray("permission");
                    for (int i = 0; i < array.length(); i++) {
                        permissionList.add(array.getString(i));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                permissionList = null;
            }
        }

        return permissionList;
    }

    /**
     * Builds an AppStoreError in one of two ways. With a throwable, the code and localized message
     * come from the exception type. With a null throwable, the response is read as a server error
     * payload. The context is used for string lookups and, for SSL errors, to check connectivity.
     */
    public static AppStoreError parseError(Context context, Throwable error, String response) {

        int errorCode;
        String message;
        Throwable throwable;
        AppStoreError appStoreError = new AppStoreError();

        if (error != null) {
            // The three app-specific exception types are tested on the error itself before any
            // unwrapping, so they take fixed codes 500, 800 and 900.
            if (error instanceof RequestFailedException) {
                errorCode = 500;
            } else if (error instanceof ParseFailedException) {
                errorCode = 800;
            } else if (error instanceof TransportException) {
                errorCode = 900;
            } else {
                // For VolleyError and ResponseFailedException the wrapper itself is not classified; its
                // cause is. A wrapper with no cause falls through every test and ends up with code
                // 0.
                if (error instanceof VolleyError ||
                        error instanceof ResponseFailedException) {
                    throwable = error.getCause();
                } else {
                    throwable = error;
                }

                // Order matters: SSLHandshakeException and SSLPeerUnverifiedException are
                // subclasses of SSLException, so they are tested before the general SSLException
                // branch or they would never be reached. ConnectTimeoutException is tested after
                // SocketTimeoutException for the same reason.
                if (throwable instanceof SocketTimeoutException) {
                    errorCode = -2;
                } else if (throwable instanceof ConnectTimeoutException) {
                    errorCode = -3;
                } else if (throwable instanceof ConnectException
                        || throwable instanceof UnknownHostException) {
                    errorCode = -1;
                } else if (throwable instanceof SSLHandshakeException) {
                    errorCode = -6;
                } else if (throwable instanceof SSLPeerUnverifiedException) {
                    errorCode = -4;
                } else if (throwable instanceof SSLException) {
                    errorCode = -4;
                } else {
                    errorCode = 0;
                }
            }

            appStoreError.setErrorCode(errorCode);

            // The message is chosen by repeating the same classification.
            // ErrorMessages.errorMessages maps each code to a string resource id for
            // context.getString; an unclassified error uses the text stored under 0.
            if (error instanceof RequestFailedException) {
                message = context.getString(ErrorMessages.errorMessages.get(500));
            } else if (error instanceof ParseFailedException) {
                message = context.getString(ErrorMessages.errorMessages.get(800));
            } else if (error instanceof TransportException) {
                message = context.getString(ErrorMessages.errorMessages.get(900));
            } else {
                if (error instanceof VolleyError ||
                        error instanceof ResponseFailedException) {
                    throwable = error.getCause();
                } else {
                    throwable = error;
                }

                if (throwable instanceof SocketTimeoutException) {
                    message = context.getString(ErrorMessages.errorMessages.get(-2));
                } else if (throwable instanceof ConnectTimeoutException) {
                    message = context.getString(ErrorMessages.errorMessages.get(-3));
                } else if (throwable instanceof ConnectException
                        || throwable instanceof UnknownHostException) {
                    message = context.getString(ErrorMessages.errorMessages.get(-1));
                } else if (throwable instanceof SSLHandshakeException) {
                    // Both the handshake and the peer-verification failures use the message stored
                    // under -4.
                    message = context.getString(ErrorMessages.errorMessages.get(-4));
                } else if (throwable instanceof SSLPeerUnverifiedException) {
                    message = context.getString(ErrorMessages.errorMessages.get(-4));
                } else if (throwable instanceof SSLException) {
                    // A generic SSL failure is worded by connectivity: with a network connection
                    // it uses the -2 timeout text, and without one the -1 connection text. The
                    // error code itself stays -4 either way.
                    if (AppUtils.isNetworkConnected(context)) {
                        message = context.getString(ErrorMessages.errorMessages.get(-2));
                    } else {
                        message = context.getString(ErrorMessages.errorMessages.get(-1));
                    }
                } else {
                    message = context.getString(ErrorMessages.errorMessages.get(0));
                }
            }

            appStoreError.setErrorMsg(message);

        } else {
            // The server error path: a top-level "errno" takes precedence over head.code. If
            // neither is present, or the response cannot be parsed, the AppStoreError is returned
            // with its default code and message.
            try {
                JSONObject errorObject = new JSONObject(response);
                if (!errorObject.isNull("errno")) {
                    errorCode = errorObject.optInt("errno");
                    appStoreError.setErrorCode(errorCode);
                    appStoreError.setErrorMsg(StatusMessages.getStatusText(context, errorCode));

                } else if (!errorObject.isNull("head")) {
                    JSONObject headObject = errorObject.optJSONObject("head");
                    errorCode = headObject.optInt("code");
                    appStoreError.setErrorCode(errorCode);
                    // A known status code uses the local translation from StatusMessages;
                    // otherwise the server's own head.message is shown as it is.
                    if (StatusMessages.hasStatusText(errorCode)) {
                        appStoreError.setErrorMsg(StatusMessages.getStatusText(context, errorCode));
                    } else {
                        appStoreError.setErrorMsg(headObject.optString("message"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return appStoreError;
    }

    /**
     * Returns a Topic whenever body parses, with every field "" if "topic" is absent, and uses
     * "head_banner" as the image. A missing "body" throws NullPointerException, which leaves the
     * result null.
     */
    public static Topic parseTopicDetail(String response) {
        Topic topic = null;

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONObject topicObject = bodyObject.optJSONObject("topic");

                topic = new Topic();
                topic.setId(topicObject != null ? topicObject.optString("id") : "");
                topic.setType(topicObject != null ? topicObject.optString("type") : "");
                topic.setTitle(topicObject != null ? topicObject.optString("name") : "");
                topic.setPackageName(topicObject != null ? topicObject.optString("package") : "");
                topic.setImageResUrl(topicObject != null ? topicObject.optString("head_banner") : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topic;
    }

    /**
     * Same as parseTopicDetail except that the image comes from "history_banner" instead of
     * "head_banner".
     */
    public static Topic parseHistoryTopicDetail(String response) {
        Topic topic = null;

        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject bodyObject = jsonObject.optJSONObject("body");
                JSONObject topicObject = bodyObject.optJSONObject("topic");

                topic = new Topic();
                topic.setId(topicObject != null ? topicObject.optString("id") : "");
                topic.setType(topicObject != null ? topicObject.optString("type") : "");
                topic.setTitle(topicObject != null ? topicObject.optString("name") : "");
                topic.setPackageName(topicObject != null ? topicObject.optString("package") : "");
                topic.setImageResUrl(topicObject != null ? topicObject.optString("history_banner") : "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return topic;
    }
}
