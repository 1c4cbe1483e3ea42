/*
 * Serializable page of list results: the items, an extra JSON object sent with them, and a hasMore
 * flag for loading further pages.
 */
package com.draberen.appstore.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class AppList implements Serializable {
    private static final long serialVersionUID = 2;
    private List mDataList;
    private JSONObject mExtra;
    private boolean mHasMore = false;

    public boolean hasMore() {
        return this.mHasMore;
    }

    public void setMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public List getDataList() {
        return this.mDataList;
    }

    public void setDataList(List dataList) {
        this.mDataList = dataList;
    }

    public JSONObject getExtra() {
        return this.mExtra;
    }

    public void setExtra(JSONObject extra) {
        this.mExtra = extra;
    }

    /**
     * Checks the items only; hasMore and the extra object are ignored, so an empty page that still
     * has more returns true.
     */
    public boolean isEmpty() {
        return this.mDataList == null || this.mDataList.isEmpty();
    }
}
