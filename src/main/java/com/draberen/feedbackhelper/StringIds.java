/*
 * Resource ids of the feedback form's strings: the too-many-attachments toast, which is public for
 * the utils package, and the exit dialog's message and buttons.
 */
package com.draberen.feedbackhelper;

import com.draberen.appstore.R;

/**
 * The texts of the feedback form.
 */
public final class StringIds {
    public static final int tooManyAttachments = R.string.feedback_too_many_attachments;
    static final int exitMessage = R.string.feedback_exit_message;
    static final int exitConfirm = R.string.feedback_exit_confirm;
    static final int exitCancel = R.string.feedback_exit_cancel;

    private StringIds() {
    }
}
