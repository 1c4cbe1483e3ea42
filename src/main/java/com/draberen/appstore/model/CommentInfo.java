/*
 * Serializable record of one user comment with its score, author, version and support count, plus
 * flags that start as folded, not liked, not supporting and not the user's own.
 */
package com.draberen.appstore.model;

import com.draberen.appstore.R;

import java.io.Serializable;

public class CommentInfo implements Serializable {
    private static final long serialVersionUID = 1;
    public static int[] rate_progress_ids;
    public int app_id;
    public int commentSupportTimes;
    public int comment_id;
    public String content;
    public String nickname;
    public int score;
    public String time;
    public String user;
    public String version;
    public boolean isFold = true;
    public boolean isLike = false;
    public boolean isSupporting = false;
    public boolean isMyComment = false;

    static {
        // Filled once when the class loads; index 0 holds the rate1 id and index 4 the rate5 id,
        // so the array index runs in the same order as the ids.
        int[] ids = new int[]{R.id.comment_rate1_progress, R.id.comment_rate2_progress, R.id.comment_rate3_progress, R.id.comment_rate4_progress, R.id.comment_rate5_progress};
        rate_progress_ids = ids;
    }
}
