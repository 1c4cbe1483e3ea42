/*
 * Takes the collected-apps fetch result and moves all handling onto the collect worker thread.
 * Success posts CollectDataTask and failure posts CollectFailTask.
 */
package com.draberen.appstore.cache;

import com.draberen.appstore.network.FetchDataListener;

//获取收藏具体数据
final class CollectFetchCallback implements FetchDataListener
{
    final AppDataCache owner;

    CollectFetchCallback(AppDataCache owner)
    {
        this.owner = owner;
    }

    public final void OnFetchDataFailed(int requestId, Throwable error, String response, Object tag)
    {
        owner.store.collectThread.workerHandler.post(new CollectFailTask(this));
    }

    public final void OnFetchDataSuccess(int requestId, int statusCode, String response, Object tag)
    {
        // requestId and response become CollectDataTask's pageIndex and category, which it later
        // passes to ResponseParser.parseAppMap.
        owner.store.collectThread.workerHandler.post(new CollectDataTask(this, requestId, response));
    }
}
