package com.draberen.appstore.network;

/**
 * FetchResponseHandler calls one of these per delivered response, passing the attachment given to
 * its constructor, or null.
 */
public interface FetchDataListener {
    /**
     * 成功返回
     * @param statusCode 请求返回的结果
     * @param apiCode 接口的标识号
     * @param response 请求返回的字符串
     */
    void OnFetchDataSuccess(int apiCode, int statusCode, String response, Object attachment);

    /**
     * 失败返回
     * @param apiCode 接口的标识号
     * @param error 请求返回的错误信息
     * @param response 请求返回的字符串
     */
    void OnFetchDataFailed(int apiCode, Throwable error, String response, Object attachment);
}
