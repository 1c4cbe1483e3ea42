/*
 * Serializable summary of an app's comments: one page of comments, a hasMore flag for paging,
 * total counts, an average score and a score map. Only the fields are stored; the setters do no
 * checking and nothing keeps the counts in step with the list.
 */
package com.draberen.appstore.model;

import android.util.SparseArray;

import java.io.Serializable;
import java.util.List;

public class AppComments implements Serializable {
    private static final long serialVersionUID = 0;
    private float mAverageScore;
    private List mComments;
    private int mCommentsCnt;
    private boolean mHasMore = false;
    /**
     * Transient, so after Java deserialization this map is null and callers must rebuild it.
     */
    private transient SparseArray mScoreMap;
    private int mScoresCnt;
    private boolean isOnlyScore = false;

    public boolean hasMore() {
        return this.mHasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.mHasMore = hasMore;
    }

    public float getAverageScore() {
        return this.mAverageScore;
    }

    public void setAverageScore(float averageScore) {
        this.mAverageScore = averageScore;
    }

    public int getScoresCnt() {
        return this.mScoresCnt;
    }

    public void setScoresCnt(int scoresCnt) {
        this.mScoresCnt = scoresCnt;
    }

    public SparseArray getScoreMap() {
        return this.mScoreMap;
    }

    public void setScoreMap(SparseArray scoreMap) {
        this.mScoreMap = scoreMap;
    }

    public List getComments() {
        return this.mComments;
    }

    public void setComments(List comments) {
        this.mComments = comments;
    }

    public int getCommentsCnt() {
        return this.mCommentsCnt;
    }

    public void setCommentsCnt(int commentsCnt) {
        this.mCommentsCnt = commentsCnt;
    }

    /**
     * Looks only at the comment list, so with mCommentsCnt 12 but a null or empty list this still
     * returns true; the score fields play no part.
     */
    public boolean isEmpty() {
        return this.mComments == null || this.mComments.isEmpty();
    }

    public boolean isOnlyScore() {
        return this.isOnlyScore;
    }

    public void setOnlyScore(boolean onlyScore) {
        this.isOnlyScore = onlyScore;
    }
}
