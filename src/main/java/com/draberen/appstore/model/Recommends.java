/*
 * Serializable holder for two recommendation lists, one of entries and one of topics, with no
 * logic of its own.
 */
package com.draberen.appstore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Recommends implements Serializable {
    private static final long serialVersionUID = -54564579191641699L;
    /**
     * Both lists start empty, not null, but the setters accept any value, null included.
     */
    private List mRecommendList = new ArrayList();
    private List mRecommendTopics = new ArrayList();

    public List getRecommendTopics() {
        return this.mRecommendTopics;
    }

    public void setRecommendTopics(List recommendTopics) {
        this.mRecommendTopics = recommendTopics;
    }

    public List getRecommendList() {
        return this.mRecommendList;
    }

    public void setRecommendList(List recommendList) {
        this.mRecommendList = recommendList;
    }
}
