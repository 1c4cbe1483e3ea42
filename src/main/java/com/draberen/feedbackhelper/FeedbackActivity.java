/*
 * Hosts the feedback form and sends it as a report. onCreate sets up the back view, the attachment
 * adapter, the sending dialog and the upload-success receiver, and adds FeedbackFragment only on a
 * fresh start. Both a back press and the back view ask the fragment whether input would be lost
 * before finishing. submitFeedback reads the fragment's two edit fields and this activity's
 * attachment paths, shows the sending dialog and broadcasts the report. A picked image arrives in
 * onActivityResult and goes to the fragment's adapter, and finish plays the exit animation pair
 * the caller passed.
 */
package com.draberen.feedbackhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draberen.appstore.R;
import com.draberen.appstore.util.AppUtils;
import com.draberen.feedbackhelper.utils.AttachmentAdapter;
import com.draberen.feedbackhelper.utils.ComplainReport;

import java.util.ArrayList;

/**
 * The feedback screen: a title bar whose back view closes it, and the FeedbackFragment form. A
 * sent report goes to the device's bug-report app, which uploads it and answers with the
 * upload-success broadcast.
 */
public class FeedbackActivity extends Activity {
    /** Hands a ComplainReport (extra "report") to the bug-report app. */
    public static final String ACTION_SUBMIT_REPORT = "com.draberen.feedbackhelper.action.SUBMIT_REPORT";

    String contentText;
    String subjectText;
    /**
     * Joined into the report by submitFeedback, so each element's toString is one path.
     */
    ArrayList attachmentPaths = new ArrayList();
    AttachmentAdapter attachmentAdapter;
    TitleBar titleBar;
    FeedbackFragment feedbackFragment;
    /**
     * Created once here, shown by submitFeedback and dismissed in onDestroy so its window does not
     * outlive the activity.
     */
    ProgressDialog uploadProgress;
    private UploadSuccessReceiver uploadReceiver;
    /**
     * Null when the caller passed no such extra; finish uses it only when it holds exactly two
     * ids.
     */
    private int[] closeAnimation;

    /** The back view of the title bar, the fragment's action view. */
    static final class TitleBar {
        private final TextView actionView;

        TitleBar(TextView actionView) {
            this.actionView = actionView;
        }

        View getActionView() {
            return actionView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        Intent intent = getIntent();
        // Read before anything else so that finish, which can come at any time, has it.
        closeAnimation = intent.getIntArrayExtra("mitara.intent.extra.ANIM_RESOURCE_ID");
        TextView back = (TextView) findViewById(R.id.feedback_back);
        if (intent.getStringExtra("back_text") != null) {
            back.setText(intent.getStringExtra("back_text"));
        }
        titleBar = new TitleBar(back);
        attachmentAdapter = new AttachmentAdapter(this);
        findViewById(R.id.feedback_container).setOnTouchListener(new HideKeyboardTouchListener(this, (byte) 0));
        uploadProgress = new ProgressDialog(this);
        uploadProgress.setMessage(getString(R.string.feedback_sending));
        uploadReceiver = new UploadSuccessReceiver(this);
        // Paired with unregisterReceiver in onDestroy; registering anywhere else would leave the
        // two unbalanced.
        registerReceiver(uploadReceiver, new IntentFilter(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESS));
        // After a restart the FragmentManager has already restored the fragment, so adding a new
        // one would stack a second form in the container.
        if (savedInstanceState == null) {
            feedbackFragment = new FeedbackFragment();
            getFragmentManager().beginTransaction().add(R.id.feedback_container, feedbackFragment).commit();
        } else {
            feedbackFragment = (FeedbackFragment) getFragmentManager().findFragmentById(R.id.feedback_container);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(uploadReceiver);
        uploadProgress.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Same choice as the back view's click listener: unsaved text or attachments bring up the
        // exit dialog instead of leaving.
        if (feedbackFragment.hasUnsavedInput()) {
            feedbackFragment.showExitDialog();
        } else {
            onExitConfirmed();
        }
    }

    /** Builds the report from the form and hands it to the bug-report app. */
    void submitFeedback() {
        ComplainReport report = new ComplainReport();
        report.setDescription(feedbackFragment.contentEdit.getText().toString());
        report.setTitle(feedbackFragment.subjectEdit.getText().toString());
        StringBuilder paths = new StringBuilder();
        for (Object path : attachmentPaths) {
            // A separator goes before every path except the first, so ["a.jpg", "b.jpg"] becomes
            // "a.jpg;b.jpg" and an empty list gives "".
            paths.append(paths.length() == 0 ? "" : ";").append(path);
        }
        report.setAttachmentPath(paths.toString());
        // The caller's package_name and app_name extras become the category and note; either is
        // null when the caller left it out.
        report.setCategory(getIntent().getStringExtra("package_name"));
        report.setNote(getIntent().getStringExtra("app_name"));
        report.setModel(Build.MODEL);
        report.setOsVersion(Build.VERSION.RELEASE);
        uploadProgress.show();
        Intent submit = new Intent(ACTION_SUBMIT_REPORT).putExtra("report", report);
        // Each matching receiver in an app with the system flag gets its own explicit copy of the
        // intent; receivers in other apps get nothing.
        for (ResolveInfo info : getPackageManager().queryBroadcastReceivers(submit, 0)) {
            if ((info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                sendBroadcast(new Intent(submit).setComponent(
                        new ComponentName(info.activityInfo.packageName, info.activityInfo.name)));
            }
        }
    }

    void onExitConfirmed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // The two ids are the enter and exit animations, applied right after super.finish() so
        // they replace the default close transition.
        if (closeAnimation != null && closeAnimation.length == 2) {
            overridePendingTransition(closeAnimation[0], closeAnimation[1]);
        }
    }

    void hideSoftInput(View view) {
        AppUtils.hideSoftInput(view, this);
    }

    void refreshViews() {
        attachmentAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1000 that carries a URI adds an attachment; a
        // cancelled pick or one without data changes nothing.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // addAttachment ignores a null path and refuses one beyond the limit with a toast.
            feedbackFragment.getAdapter().addAttachment(FeedbackFragment.getPath(this, data.getData()));
            // Posting to the decor view runs the refresh later on the main thread, after this
            // callback has returned.
            getWindow().getDecorView().post(new DelayedRefreshRunnable(this));
        }
    }
}
