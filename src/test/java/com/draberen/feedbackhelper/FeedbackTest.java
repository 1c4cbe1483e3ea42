/*
 * Exercises the feedback screen as reached from Settings. The send button follows whether the
 * content field has text, and sending broadcasts a ComplainReport to a system bug-report receiver.
 * An upload-success broadcast closes the screen, back asks before discarding typed text, and
 * picked or shared images and text fill the form. openFromSettings starts FeedbackActivity from
 * the Intent that SettingsActivity actually launched, so the screen is reached the way a user
 * reaches it. installBugReportApp registers the receiving package in the shadow package manager
 * before the activity opens.
 */
package com.draberen.feedbackhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;

import com.draberen.appstore.Host;
import com.draberen.appstore.R;
import com.draberen.appstore.ui.SettingsActivity;
import com.draberen.feedbackhelper.utils.ComplainReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static FeedbackActivity openFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        // Fails early if the Settings row opens some other screen, before the intent is used to
        // build the activity.
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        // Building from the captured intent passes on whatever extras Settings added.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        // Lets work posted during start-up run before the test reads the views.
        Host.settle(200);
        return feedback;
    }

    /** The device's bug-report app: a system app that takes the report. */
    private static ComponentName installBugReportApp() {
        ComponentName receiver = new ComponentName("com.example.bugreport", "com.example.bugreport.ReportReceiver");
        PackageInfo app = new PackageInfo();
        app.packageName = receiver.getPackageName();
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        // Installed flagged as a system app; the send test's component check shows the report was
        // addressed to this receiver.
        app.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.packageName;
        info.name = receiver.getClassName();
        info.applicationInfo = app.applicationInfo;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(app);
        packages.addOrUpdateReceiver(info);
        // The filter for ACTION_SUBMIT_REPORT lets a query for that action find this receiver.
        packages.addIntentFilterForReceiver(receiver, new IntentFilter(FeedbackActivity.ACTION_SUBMIT_REPORT));
        return receiver;
    }

    @Test
    public void sendIsEnabledByContentAndTheReportGoesToTheBugReportApp() throws Exception {
        ComponentName bugReportApp = installBugReportApp();
        FeedbackActivity feedback = openFromSettings();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
        // Send starts disabled on an empty form; the setText calls show it follows the text both
        // ways, with "" disabling it again.
        assertFalse(feedback.findViewById(R.id.feedback_send).isEnabled());
        content.setText("The search is slow");
        assertTrue(feedback.findViewById(R.id.feedback_send).isEnabled());
        content.setText("");
        assertFalse(feedback.findViewById(R.id.feedback_send).isEnabled());
        content.setText("The search is slow");
        ((EditText) feedback.findViewById(R.id.feedback_subject)).setText("Search");

        feedback.findViewById(R.id.feedback_send).performClick();
        Host.settle(200);
        Intent handed = null;
        // Broadcasts recorded for the application pile up, so the loop keeps the last matching
        // intent, the one this send produced.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (FeedbackActivity.ACTION_SUBMIT_REPORT.equals(sent.getAction())) {
                handed = sent;
            }
        }
        // The intent names the installed receiver's component explicitly, not just the action.
        assertEquals(bugReportApp, handed.getComponent());
        ComplainReport report = handed.getParcelableExtra("report");
        assertEquals("The search is slow", report.getDescription());
        assertEquals("Search", report.getTitle());
        // The category is the app's own package name.
        assertEquals("com.draberen.appstore", report.getCategory());

        // The bug-report app uploads it and says so: the form clears and the screen closes.
        feedback.sendBroadcast(new Intent(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESS));
        Host.settle(200);
        assertTrue(feedback.isFinishing());
        // The form is cleared as well as closed, so the content field reads "".
        assertEquals("", content.getText().toString());
    }

    @Test
    public void backAsksBeforeDiscardingAndClosesAtOnceWhenEmpty() throws Exception {
        FeedbackActivity feedback = openFromSettings();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Half a thought");
        feedback.onBackPressed();
        Host.settle(100);
        // A non-empty form gets this confirmation instead of closing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard this feedback?", shadowOf(ask).getMessage().toString());
        // The negative button keeps the screen open with its text.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertFalse(feedback.isFinishing());
        feedback.onBackPressed();
        Host.settle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle(100);
        assertTrue(feedback.isFinishing());

        FeedbackActivity empty = openFromSettings();
        empty.onBackPressed();
        // No settle here: an empty form finishes at once, with no dialog in between.
        assertTrue(empty.isFinishing());
    }

    /**
     * Writes a four-byte shot<n>.png in the app's external files folder and returns it; the same n
     * reuses and overwrites the same file.
     */
    private static File image(FeedbackActivity activity, int n) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), "shot" + n + ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        out.close();
        return file;
    }

    @Test
    public void picksAndSharesFillTheForm() throws Exception {
        FeedbackActivity feedback = openFromSettings();
        GridView grid = (GridView) feedback.findViewById(R.id.feedback_attachments);
        // The last cell picks an image.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // Delivers a file URI as the picker's result, after which attachmentPaths holds one path.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(feedback, 1))));
        Host.settle(100);
        assertEquals(1, feedback.attachmentPaths.size());

        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words")
                .setClass(feedback, FeedbackActivity.class);
        FeedbackActivity sharedText = Robolectric.buildActivity(FeedbackActivity.class, text).setup().get();
        assertEquals("Shared words", ((EditText) sharedText.findViewById(R.id.feedback_content)).getText().toString());

        ArrayList<Uri> six = new ArrayList<Uri>();
        // Six images, one more than the limit asserted below.
        for (int i = 0; i < 6; i++) {
            six.add(Uri.fromFile(image(feedback, i)));
        }
        Intent many = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, six).setClass(feedback, FeedbackActivity.class);
        FeedbackActivity tooMany = Robolectric.buildActivity(FeedbackActivity.class, many).setup().get();
        assertEquals("At most 5 images can be attached", ShadowToast.getTextOfLatestToast());
        assertTrue(tooMany.isFinishing());
        // The activity keeps five of the six and closes with the toast rather than taking the
        // sixth.
        assertEquals(5, tooMany.attachmentPaths.size());
    }
}
