/*
 * Shows a bundled, country-specific HTML page about the user experience plan in a WebView that
 * cannot load network resources or run JavaScript. The title bar offers either a close button or a
 * back arrow, chosen by an intent extra that marks a launch from a dialog; the same flag picks the
 * exit animation in finish. The WebView is released in onDestroy.
 */
package com.draberen.appstore.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ExperiencePlanContentActivity extends Activity {

    private WebView webView;
    /**
     * Read in finish to choose the exit animation that matches how the page was opened.
     */
    private boolean fromDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_content);

        webView = (WebView) findViewById(R.id.experience_plan_info);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        // Only local asset content can load; any network resource the page refers to is blocked.
        webSettings.setBlockNetworkLoads(true);
        webSettings.setJavaScriptEnabled(false);
        webView.setWebChromeClient(new ExperiencePlanWebChromeClient(this));

        // Keyed on country code, not language. Example: "TW" picks the _tw page, "US" falls to the
        // _en page; an empty country leaves contentLocation null and nothing is loaded.
        String locale = Locale.getDefault().getCountry();
        String contentLocation = null;
        String contentPath = null;

        if (!TextUtils.isEmpty(locale)) {
            if (locale.equals("CN")) {
                contentLocation = "smartisan_experience_plan_content.html";
            } else if (locale.equals("TW")) {
                contentLocation = "smartisan_experience_plan_content_tw.html";
            } else {
                contentLocation = "smartisan_experience_plan_content_en.html";
            }
        }

        if (contentLocation != null && isAssetExists(contentLocation)) {
            contentPath = "file:///android_asset/" + contentLocation;
        }

        if (webView != null && contentPath != null) {
            webView.loadUrl(contentPath);
        }

        Resources resources = getResources();
        TextView dismiss = (TextView) findViewById(R.id.setting_titlebar_back);
        dismiss.setBackgroundResource(R.drawable.setting_back_arrow);

        Button close = (Button) findViewById(R.id.setting_titlebar_confirm);

        Intent intent = getIntent();
        if (intent != null) {
            // True shows the close button and hides the back arrow; false does the opposite. With
            // no intent, neither gets a listener and both keep their layout visibility.
            fromDialog = intent.getBooleanExtra(
                "smartisan.intent.extra.IS_FROM_DIALOG", false);
            if (fromDialog) {
                dismiss.setVisibility(View.GONE);
                close.setVisibility(View.VISIBLE);
                close.setOnClickListener(new ExperiencePlanCloseListener(this));
            } else {
                dismiss.setVisibility(View.VISIBLE);
                close.setVisibility(View.GONE);
                dismiss.setOnClickListener(new ExperiencePlanDismissListener(this));
            }
        }

        TextView title = (TextView) findViewById(R.id.setting_titlebar_title);
        title.setText(resources.getString(R.string.user_experience_title_txt));
    }

    /**
     * Checks existence by opening the asset and closing the stream at once; an IOException means
     * it is absent.
     */
    private boolean isAssetExists(String url) {
        AssetManager assets = getResources().getAssets();
        try {
            InputStream input = assets.open(url);
            if (input != null) {
                input.close();
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the exit animation matches the entry: slide down for the
        // dialog route, a horizontal slide otherwise.
        if (fromDialog) {
            overridePendingTransition(R.anim.fake_anim, R.anim.slide_down_out);
        } else {
            overridePendingTransition(R.anim.left_in, R.anim.right_out);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the WebView's memory and destroys it once the activity is gone.
        if (webView != null) {
            webView.freeMemory();
            webView.destroy();
        }
    }

    /** Called by the page's chrome client when the page has loaded. */
    static void onPageFinished() {
        AppLog.debug("experience plan page loaded");
    }
}
