/*
 * Enables the send button while the content field has at least one character other than a space,
 * and disables it otherwise.
 */
package com.draberen.feedbackhelper;

import android.text.Editable;
import android.text.TextWatcher;

final class SubmitStateTextWatcher implements TextWatcher {
    final FeedbackFragment fragment;

    SubmitStateTextWatcher(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // Reads the field itself rather than the callback arguments, so the check covers the whole
        // text: "a b" enables send, "   " disables it.
        Editable ed = fragment.contentEdit.getText();
        int len = ed.length();
        if (ed == null || len == 0 || ed.toString().replace(" ","").length() == 0){
            fragment.sendButton.setEnabled(false);
        }else{
            fragment.sendButton.setEnabled(true);
        }
    }
}
