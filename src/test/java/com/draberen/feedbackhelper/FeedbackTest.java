package com.draberen.feedbackhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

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

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static FeedbackActivity openFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_feedback).performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        Host.settle(200);
        return feedback;
    }

    @Test
    public void sendIsEnabledByContentAndTheReportGoesToTheBugReportApp() throws Exception {
        FeedbackActivity feedback = openFromSettings();
        EditText content = (EditText) feedback.findViewById(R.id.feedback_content);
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
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (FeedbackActivity.ACTION_SUBMIT_REPORT.equals(sent.getAction())) {
                handed = sent;
            }
        }
        ComplainReport report = handed.getParcelableExtra("report");
        assertEquals("The search is slow", report.getDescription());
        assertEquals("Search", report.getTitle());
        assertEquals("com.draberen.appstore", report.getCategory());

        // The bug-report app uploads it and says so: the form clears and the screen closes.
        feedback.sendBroadcast(new Intent(UploadSuccessReceiver.ACTION_UPLOAD_SUCCESS));
        Host.settle(200);
        assertTrue(feedback.isFinishing());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void backAsksBeforeDiscardingAndClosesAtOnceWhenEmpty() throws Exception {
        FeedbackActivity feedback = openFromSettings();
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("Half a thought");
        feedback.onBackPressed();
        Host.settle(100);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Discard this feedback?", shadowOf(ask).getMessage().toString());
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
        assertTrue(empty.isFinishing());
    }
}
