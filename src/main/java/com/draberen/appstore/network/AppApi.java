/*
 * Wraps the app catalogue endpoints (recommendations, categories, rankings, topics, search, app
 * details, comments, likes, collected, hidden and bought apps, update checks and download
 * statistics) as calls to BaseApi. The static block registers each URL by numeric id in the shared
 * apiUrls map. Public methods choose an id and method code and route through one of three private
 * request overloads, each wrapping the listener in a FetchResponseHandler. Only the six-argument
 * overload runs prepare before enqueue; the five-argument one forwards to the seven-argument one,
 * which enqueues directly with an extra object.
 */
package com.draberen.appstore.network;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.draberen.appstore.AppStoreApplication;
import com.draberen.appstore.model.AppInfo;
import com.draberen.appstore.model.local.LocalAppStore;
import com.draberen.appstore.network.cert.BaseApi;
import com.draberen.appstore.util.AppLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppApi extends BaseApi {

	static {
		// Several ids share one URL and differ only by the query the caller adds: 300001 to 300003
		// send type "", "week" and "latest", and 400003 adds type=rank to the URL of 400002. These
		// entries enter the static apiUrls map only when this class is initialized.
		apiUrls.put(600003, "https://api-app.draberen.com/api/v1_4/my/collect/apps");
        apiUrls.put(600002, "https://api-app.draberen.com/api/v1_4/my/update/apps");
        apiUrls.put(600001, "https://api-app.draberen.com/api/v1_4/my/bought/apps");
        apiUrls.put(600004, "https://api-app.draberen.com/api/v1_4/my/app");
        apiUrls.put(600005, "https://api-app.draberen.com/api/v1_4/my/collect");

        apiUrls.put(400001, "https://api-app.draberen.com/api/v1_4/categorys");
        apiUrls.put(400002, "https://api-app.draberen.com/api/v1_4/category/apps/#");
        apiUrls.put(400003, "https://api-app.draberen.com/api/v1_4/category/apps/#");

        apiUrls.put(500001, "https://api-app.draberen.com/api/v1_4/search/keyword/");
        apiUrls.put(500002, "https://api-app.draberen.com/api/v1_4/partner/search/apps");
        apiUrls.put(100001, "https://api-app.draberen.com/api/v1_4/recommend/apps");

        apiUrls.put(200001, "https://api-app.draberen.com/api/v1_4/topic/apps/#");
        apiUrls.put(200002, "https://api-app.draberen.com/api/v1_4/topic/history");

        apiUrls.put(300001, "https://api-app.draberen.com/api/v1_4/rank/apps");
        apiUrls.put(300002, "https://api-app.draberen.com/api/v1_4/rank/apps");
        apiUrls.put(300003, "https://api-app.draberen.com/api/v1_4/rank/apps");

        apiUrls.put(700001, "https://api-app.draberen.com/api/v1_4/app/info/#");
        apiUrls.put(700002, "https://api-app.draberen.com/api/v1_4/partner/app/info/#");
        apiUrls.put(700006, "https://api-app.draberen.com/api/v1_4/app/perm/#");
        apiUrls.put(700009, "https://api-app.draberen.com/api/v1_4/partner/app/score/#");
        apiUrls.put(700004, "https://api-app.draberen.com/api/v1_4/app/comments/#");
        apiUrls.put(700005, "https://api-app.draberen.com/api/v1_4/pkg/comments/#");
        apiUrls.put(700008, "https://api-app.draberen.com/api/v1_4/app/comment/#");
        apiUrls.put(700007, "https://api-app.draberen.com/api/v1_4/app/comment");
        apiUrls.put(700010, "https://api-app.draberen.com/api/v1_4/app/like");
        apiUrls.put(700011, "https://api-app.draberen.com/api/v1_4/dev/apps");
        apiUrls.put(700012, "https://api-app.draberen.com/api/v1_4/like/cancel");

        apiUrls.put(800001, "https://api-app.draberen.com/api/v1_4/download/app/#");
        apiUrls.put(800002, "https://api-app.draberen.com/api/v1_4/share/app/#");

        apiUrls.put(900001, "https://api-app.draberen.com/api/v1_4/stat/install/apps");
        apiUrls.put(900002, "https://api-app.draberen.com/api/v1_4/stat/download/apps");
	}
	
    private static AppApi instance;

    private AppApi(Context context) {
        super(context);
    }

    /**
     * Lazy, synchronized singleton built on the application object, so only one instance exists
     * even under concurrent first calls.
     */
    public static synchronized AppApi getInstance() {
        if (instance == null) {
            instance = new AppApi(AppStoreApplication.getInstance());
        }
        return instance;
    }
    
    /**
     * Reports locally changed collection states in one request. When there is nothing to report,
     * the listener is answered at once with success, status 0, a null body and a null extra.
     */
    public final void syncCollectedApps(FetchDataListener listener) {
        String body = null;
        int apiId = 600005;

        List<AppInfo> myLocalCollcetIds = LocalAppStore.getCollectionsToReport(context);
        if (myLocalCollcetIds != null && !myLocalCollcetIds.isEmpty()) {
        	JSONArray requestJsonArray = new JSONArray();
        	for (AppInfo appInfo : myLocalCollcetIds) {
                JSONObject jsonBody = new JSONObject();
                try {
                    jsonBody.put("package", appInfo.appPackageName);
                    // status is 1 for an app marked collected and 0 for one that is not.
                    jsonBody.put("status", (appInfo.isCollected) ? 1 : 0);

                    requestJsonArray.put(jsonBody);
                } catch (JSONException e) {
                	 e.printStackTrace();
				}	
			}
        	body = requestJsonArray.length() == 0 ? null : requestJsonArray.toString();
        	
            request(2, apiId, null, null, body, listener);
            // Cleared so that the immediate success below does not fire on top of the server's
            // answer.
            listener = null;
        }
        
        if (listener != null) {
            listener.OnFetchDataSuccess(apiId, 0, null, null);
        }
    }
    
    /* 从服务端获取收藏信息 */
    public final void fetchCollectedApps(FetchDataListener listener) {
        request(1, 600003, null, null, listener);
    }
    
    public final void syncHiddenApps(FetchDataListener listener) {
        String body = null;
        int apiId = 600004;

        List<AppInfo> myLocalHiddenIds = LocalAppStore.getMyAppsToReport(context);
        if (myLocalHiddenIds != null && !myLocalHiddenIds.isEmpty()) {
        	JSONArray requestJsonArray = new JSONArray();
        	for (AppInfo appInfo : myLocalHiddenIds) {
        		JSONObject jsonBody = new JSONObject();
        		try {
        			jsonBody.put("package", appInfo.appPackageName);
        			// The mapping is the reverse of the collection sync: a hidden app is sent with
        			// status 0 and a visible one with 1.
        			jsonBody.put("status", (appInfo.isHide) ? 0 : 1);
        			
        			requestJsonArray.put(jsonBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        	body = requestJsonArray.length() == 0 ? null : requestJsonArray.toString();
        	
            request(2, apiId, null, null, body, listener);
            listener = null;
        }

        if (listener != null) {
            listener.OnFetchDataSuccess(apiId, 0, null, null);
        }
    }
    
    public final void fetchBoughtApps(FetchDataListener listener) {
    	request(1, 600001, null, null, listener);
    }
    
    /**
     * myInstalledApps must be non-null. An empty list still sends a request, with a null body, and
     * each entry sends version_code as a string, e.g. code 42 becomes "42".
     */
    public final void checkUpdates(List<AppInfo> myInstalledApps, FetchDataListener listener) {
    	JSONArray requestJsonArray = new JSONArray();
        for (AppInfo appInfo : myInstalledApps) {
            JSONObject jsonBody = new JSONObject();
            try {
                jsonBody.put("package", appInfo.appPackageName);
                jsonBody.put("version_code", String.valueOf(appInfo.appVersionCode));
                
                requestJsonArray.put(jsonBody);
            } catch (JSONException e) {
            	e.printStackTrace();
			}
        }
        String body = requestJsonArray.length() == 0 ? null : requestJsonArray.toString();
        request(2, 600002, null, null, body, listener);
    }
    
    /**
     * Takes the six-argument path, so prepare runs before enqueue, with no parameters, query or
     * body.
     */
    public final void fetchCategories(FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 400001;
        Object[] parameters = null;
        Map<String, String> query = null;
        String body = null;
        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    /**
	 * 获取分类下的App
	 * 
	 * @param key 分类Id
	 */
    public final void fetchCategoryApps(Object key, int pageNum, FetchDataListener listener) {       
    	int httpMethod = 1;
        int apiId = 400002;
        // The category key fills the URL's path parameter; pages hold a fixed 10 items and pageNum
        // is sent as given.
        Object[] parameters = new Object[] { key };
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        String body = null;
 	    request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    /**
	 * 获取分类下按排名排序的App
	 * 
	 * @param key 分类Id
	 */
    public final void fetchRankedCategoryApps(Object key, int pageNum, FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 400003;
        Object[] parameters = new Object[] { key };
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        // Same URL as fetchCategoryApps; only type=rank tells the ranked listing apart.
        query.put("type", "rank");
        String body = null;
 	    request(httpMethod, apiId, parameters, query, body, listener);  
    }
    
    public final void searchByKeyword(String keyword, FetchDataListener listener, String reference) {
        int httpMethod = 1;
        int apiId = 500001;
        Map<String, String> query = new HashMap<String, String>();
        query.put("kwd", keyword);
        
    	// The reference string travels to the handler as its extra, and this seven-argument
    	// overload skips prepare.
    	request(httpMethod,apiId,null, query, null, listener, reference);    	 
    }
    
    /**
	 * 合作搜索
	 * 
	 * @param key
	 *            搜索词
	 * @param pageNum
	 *            页码
	 * @param extra
	 *            取其中的 contextData
	 * @param listener
	 *            回调接口
	*/
    public final void searchPartnerApps(Object key, int pageNum, JSONObject extra, FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 500002;
        Object[] parameters = null;
        Map<String, String> query = new HashMap<String, String>();
        query.put("page", String.valueOf(pageNum));
        query.put("size", String.valueOf(10));
        query.put("kwd", String.valueOf(key));
        // extra must be non-null. optString yields an empty string when contextData is absent, so
        // the key is sent only when a value exists. A null key is sent as the text "null" via
        // String.valueOf.
        if (!TextUtils.isEmpty(extra.optString("contextData"))) {
            query.put("contextData", extra.optString("contextData"));
        }
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    /**
	 * ifnew: 首次启动在一周内为1，否则为0
	 */
    public final void fetchRecommendApps(FetchDataListener listener) {
    	boolean newUser = false;
    	ContentResolver cr = context.getContentResolver();
        long currentTime = System.currentTimeMillis();
        // A stored value of 0 (none recorded) leaves newUser false. A value of 1 is replaced with
        // the current time and counts as new. Any other value counts as new if fewer than
        // 604800000 ms (seven days) have passed. Example: a launch three days ago gives 259200000
        // < 604800000, so ifnew=1.
        long firstLaunchTime = Settings.System.getLong(cr, "AppStore_LAUNCH_TIME", 0);
        if (firstLaunchTime != 0) {
            if (firstLaunchTime == 1) {
                Settings.System.putLong(cr, "AppStore_LAUNCH_TIME", currentTime);
                newUser = true;
            } else if (currentTime - firstLaunchTime < 604800000L) {
                newUser = true;
            }
        }

    	int httpMethod = 1;
        int apiId = 100001;
        Object[] parameters = null;
        Map<String, String> query = new HashMap<String, String>();
        query.put("ifnew", String.valueOf((newUser ? 1 : 0)));
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    /**
	 * 获取专题下的App
	 * 
	 * @param key 专题Id
	 */
    public final void fetchTopicApps(Object key, int pageNum, FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 200001;
        // The topic key fills the path parameter, with 10 items per page.
        Object[] parameters = new Object[] { key };
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        String body = null;
 	    request(httpMethod, apiId, parameters, query, body, listener);
    }

    public final void fetchTopicHistory(FetchDataListener listener) {
        int httpMethod = 1;
        int apiId = 200002;
        Object[] parameters = null;
        Map<String, String> query = null;
        String body = null;

        // No query or body; the six-argument path still runs prepare.
        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    public final void fetchRankApps(int pageNum, FetchDataListener listener) {
        int httpMethod = 1;
        int apiId = 300001;
        Object[] parameters = null;
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        // An empty type selects the overall ranking, against "week" and "latest" in the two
        // methods below, all on one URL.
        query.put("type", "");
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }

    public final void fetchWeeklyRank(int pageNum, FetchDataListener listener) {
        int httpMethod = 1;
        int apiId = 300002;
        Object[] parameters = null;
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        query.put("type", "week");
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }

    public final void fetchLatestRank(int pageNum, FetchDataListener listener) {
        int httpMethod = 1;
        int apiId = 300003;
        Object[] parameters = null;
        Map<String, String> query = new HashMap<String, String>();
        query.put("size", String.valueOf(10));
        query.put("page", String.valueOf(pageNum));
        query.put("type", "latest");
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    public final void fetchAppPermissions(Object appId, FetchDataListener listener) {
    	// appId fills the path parameter; this and fetchAppInfo use the six-argument path with
    	// prepare.
    	request(1, 700006, new Object[] { appId }, null, null, listener);
    }
    
    public final void fetchAppInfo(Object appId, FetchDataListener listener) {
    	request(1, 700001, new Object[] { appId }, null, null, listener);
    }
    
    /**
	 * 获取app的评论
	 * 
	 * @param appId 评论对应的appid
	 */
    public final void fetchAppComments(Object appId, int pageNum, FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 700004;
        Object[] parameters = { appId };
        Map<String, String> query = new HashMap<String, String>();
        // Comments come 20 per page, twice the page size of the app lists.
        query.put("size", String.valueOf(20));
        query.put("page", String.valueOf(pageNum));
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    } 
    
    /**
	 * 获取pkg对应的评论
	 * 
	 * @param pkgName
	 *            评论对应的APP的pkg
	 * @param commentCount
	 *            返回评论的数量
	 * @param listener
	 *            回调接口
	 */
    public final void fetchPackageComments(Object pkgName, int commentCount, FetchDataListener listener) {
    	int httpMethod = 1;
        int apiId = 700005;
        Object[] parameters = { pkgName };
        Map<String, String> query = new HashMap<String, String>();
        // commentCount sets size while page stays 1, so only the first commentCount comments are
        // requested; iflike=1 is always added.
        query.put("size", String.valueOf(commentCount));
        query.put("page", String.valueOf(1));
        query.put("iflike", String.valueOf(1));
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    public final void fetchCommentDetail(Object commentId, FetchDataListener listener) {
    	// With five arguments this reaches the overload that enqueues without prepare, passing a
    	// null extra.
    	request(1, 700008, new Object[] { commentId }, null, listener);
    }
    
    public final void postComment(String pkg, String versionName, String score, String content, FetchDataListener listener) {
    	// The four values go into a flat map that RequestBodies.buildBody turns into the request
    	// body.
    	Map<String, String> map = new HashMap<String, String>();
        map.put("package", pkg);
        map.put("version", versionName);
        map.put("score", score);
        map.put("content", content);
    	// The body is built by RequestBodies.buildBody, not as a JSONObject like the other
    	// POST calls here.
    	request(2, 700007, null, RequestBodies.buildBody(map), listener);
    }
    
    /**
	 * 喜欢一条评论
	 * 
	 * @param appId
	 *            评论对应的APPID
	 * @param commentId
	 *            评论的ID
	 * @param listener
	 *            回调接口
	 */
    public final void likeComment(int appId, int commentId, FetchDataListener listener, Object extra) {
        int httpMethod = 2;
        int apiId = 700010;
        Object[] parameters = null;
        Map<String, String> query = null;
        
        String body = null;
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("app_id", appId);
            jsonBody.put("comment_id", commentId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // jsonBody cannot be null after the try, so body is null only when neither key was put.
        // extra is handed to FetchResponseHandler with the listener.
        body = (jsonBody == null || jsonBody.length() == 0 ? null : jsonBody.toString());

        request(httpMethod, apiId, parameters, query, body, listener, extra);
    }
    
    /**
	 * 取消赞
	 * 
	 * @param appId
	 *            评论对应的APPID
	 * @param commentId
	 *            评论的ID
	 * @param listener
	 *            回调接口
	 */
    public final void cancelLike(int appId, int commentId, FetchDataListener listener, Object extra) {
    	int httpMethod = 2;
        // Same body shape as likeComment, sent to a separate id.
        int apiId = 700012;
        Object[] parameters = null;
        Map<String, String> query = null;

        String body = null;
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("app_id", appId);
            jsonBody.put("comment_id", commentId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        body = (jsonBody == null || jsonBody.length() == 0 ? null : jsonBody.toString());

        request(httpMethod, apiId, parameters, query, body, listener, extra);
    }
    
    /**
	 * 获取开发者的APP
	 */
    public final void fetchDeveloperApps(Object developer, int pageSize, FetchDataListener listener) {
        int httpMethod = 2;
        int apiId = 700011;
        Object[] parameters = null;

        String body = null;
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            // The pageSize argument is sent as the page field while size stays 10. All three
            // values go as strings in a JSON body rather than a query map.
            jsonBody.put("developer", String.valueOf(developer));
            jsonBody.put("size", String.valueOf(10));
            jsonBody.put("page", String.valueOf(pageSize));

        } catch (Exception e) {
            e.printStackTrace();
        }

        body = (jsonBody == null || jsonBody.length() == 0 ? null : jsonBody.toString());

        request(httpMethod, apiId, parameters, body, listener);
    }
    
    /**
	 * APP下载统计
	 */
    public final void reportDownload(Object type, Object packagename, Object downloadurl) {
    	Map<String, String> map = new HashMap<String, String>();
        map.put("type", String.valueOf(type));
        map.put("packagename", String.valueOf(packagename));
        map.put("download_url", String.valueOf(downloadurl));
        // source is read from the download URL's own query string and is null when no source item
        // is found.
        map.put("source", parseSource(String.valueOf(downloadurl)));
        // A null listener means the outcome reaches no caller.
        request(2, 900002, null, RequestBodies.buildBody(map), null);
    }
    
    /**
     * Splits on '&' and takes the text after the first '=' of each item starting with "source"; a
     * later match overwrites an earlier one. Example: "a=1&source=web&b=2" gives "web", while an
     * item "source" with no '=' is skipped and leaves null.
     */
    private static String parseSource(String downloadurl) {
        String source = null;
        if (!TextUtils.isEmpty(downloadurl)) {
            String[] param = downloadurl.split("&");
            for (String item : param) {
                if (item.startsWith("source")) {
                    String array[] = item.split("=");
                    if (array != null && array.length > 1) {
                        source = array[1];
                    }
                }
            }
        }
        AppLog.debug("source  " + source);
        return source;
    }
    
    /**
	 * 获取合作APP详情
	 */
    public final void fetchPartnerAppInfo(Object appId, FetchDataListener listener) {
        request(1, 700002, new Object[] { appId }, null, null, listener);
    }
    
    /**
	 * 获取合作APP评分（yyb）
	 */
    public final void fetchAppScore(Object pkg,  FetchDataListener listener) {
        int httpMethod = 1;
        int apiId = 700009;
        Object[] parameters = { pkg };
        Map<String, String> query = new HashMap<String, String>();
        // A fixed from value is sent as the query, and pkg fills the path parameter.
        query.put("from", "yyb");
        String body = null;

        request(httpMethod, apiId, parameters, query, body, listener);
    }
    
    /**
     * Only this overload calls prepare before enqueue, and it builds the handler without an extra.
     */
    private void request(int httpMethod, int apiId, Object[] parameters, Map<String, String> query, String body,
            FetchDataListener listener) {
    	FetchResponseHandler handler = new FetchResponseHandler(apiId, listener);
        prepare(httpMethod, apiId, parameters, query, body, handler);
        enqueue(httpMethod, apiId, parameters, query, body, handler);
    }
    
    /**
     * Forwards with a null query and a null extra, so calls made through it skip prepare.
     */
    private void request(int httpMethod, int apiId, Object[] parameters, String body, FetchDataListener listener) {
        Map<String, String> query = null;
        request(httpMethod, apiId, parameters, query, body, listener, null);
    }
    
    /**
     * Carries extra into the handler and enqueues directly, without prepare.
     */
    private void request(int httpMethod, int apiId, Object[] parameters, Map<String, String> query, 
            String body, FetchDataListener listener, Object extra) {
    	FetchResponseHandler handler = new FetchResponseHandler(apiId, listener, extra);
    	
        enqueue(httpMethod, apiId, parameters, query, body, handler);
    }
}
