/*
 * Watches page load progress in the experience plan web view and tells the content activity once
 * loading reaches 100 percent.
 */
package com.draberen.appstore.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ExperiencePlanWebChromeClient extends WebChromeClient {
    ExperiencePlanWebChromeClient(ExperiencePlanContentActivity activity) {
        this.activity = activity;
    }

    final ExperiencePlanContentActivity activity;

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // The call is static, so it does not go through the stored activity reference.
        if (newProgress == 100) {
            ExperiencePlanContentActivity.onPageFinished();
        }

    }
}
