package com.draberen.feedbackhelper;

import com.draberen.appstore.R;

/**
 * The views of the feedback form (layout LayoutIds.feedbackLayoutId).
 */
final class ViewIds {
    static final int sendButton = R.id.feedback_send;
    static final int contentEdit = R.id.feedback_content;
    static final int subjectEdit = R.id.feedback_subject;
    static final int attachmentGrid = R.id.feedback_attachments;

    private ViewIds() {
    }
}
