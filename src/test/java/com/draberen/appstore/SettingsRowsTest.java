/*
 * Taps the rows of the settings screen and checks where each one leads. The rows covered are the
 * download list, the web page, a follow dialog that copies a name to the clipboard, the experience
 * plan screens with their stored switch and bundled page, the share dialog and the register link.
 * Robolectric does not run the activities a row starts, so the test reads each intent from the
 * launching activity's shadow. Where the next screen matters, it builds that activity from the
 * intent. The second test first registers target activities in the shadow package manager, so the
 * share and register intents have something to resolve to.
 */
package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.draberen.appstore.downloadmanager.providers.ui.DownloadActivity;
import com.draberen.appstore.ui.ExperiencePlanContentActivity;
import com.draberen.appstore.ui.SettingsActivity;
import com.draberen.appstore.ui.UserExperienceActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsRowsTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    @Test
    public void theRowsOpenTheirScreensAndPages() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.settle(300);

        settings.findViewById(R.id.downloadList).performClick();
        // getNextStartedActivity takes the intent off Robolectric's queue, so each later call
        // reads the intent of the row tapped just before it.
        assertEquals(DownloadActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.setting_follow_website).performClick();
        Intent website = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());

        // Follow on WeChat: the name is copied, with a toast.
        settings.findViewById(R.id.setting_follow_weixin).performClick();
        Host.settle(200);
        Dialog follow = ShadowDialog.getLatestDialog();
        // Screen.tapRow looks for the row with that text inside the dialog's window and taps it.
        Screen.tapRow(follow.getWindow().getDecorView(), "Copy the name");
        Host.settle(200);
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold the copied name, and the toast must confirm the copy.
        assertEquals("AppStore", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Name copied", ShadowToast.getTextOfLatestToast());
        // Closes the follow dialog before the next row is tapped.
        follow.dismiss();

        // The experience plan: the switch is stored, and its page shows the bundled text.
        settings.findViewById(R.id.setting_user_experience).performClick();
        Intent plan = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserExperienceActivity.class.getName(), plan.getComponent().getClassName());
        UserExperienceActivity experience = Robolectric.buildActivity(UserExperienceActivity.class, plan).setup().get();
        CompoundButton joined = (CompoundButton) experience.findViewById(R.id.user_experience_switch);
        // The state before the tap is recorded so the check holds whichever way the switch starts;
        // a second activity built from the same intent must show the flipped value, which it can
        // only take from storage.
        boolean before = joined.isChecked();
        joined.performClick();
        UserExperienceActivity reopened = Robolectric.buildActivity(UserExperienceActivity.class, plan).setup().get();
        assertEquals(!before, ((CompoundButton) reopened.findViewById(R.id.user_experience_switch)).isChecked());
        reopened.findViewById(R.id.user_experience_content).performClick();
        Intent content = shadowOf(reopened).getNextStartedActivity();
        // Built from the intent the content row sent, so the page gets the same extras the app
        // would pass.
        ExperiencePlanContentActivity page = Robolectric.buildActivity(ExperiencePlanContentActivity.class, content).setup().get();
        WebView web = (WebView) page.findViewById(R.id.experience_plan_info);
        settings.findViewById(R.id.more_check_upgradation).performClick();
        Host.await(() -> standIn.lastCall("/appstore/update_info") != null);

        String loaded = shadowOf(web).getLastLoadedUrl();
        // Only the asset folder prefix and the end of the file name are checked, so any text
        // between them passes.
        assertTrue(loaded.startsWith("file:///android_asset/") && loaded.endsWith("_experience_plan_content_en.html"));
    }

    /** Puts an app with one activity that takes filter into the host. */
    private static void installActivity(ComponentName component, IntentFilter filter) {
        // Adds the activity and its filter to the shadow package manager, so intents sent through
        // the app can resolve to it.
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(component);
        shadowOf(packageManager).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void shareSendsToAnInstalledTargetAndRegisterFallsBackToTheWebPage() throws Exception {
        Host.oneExternalStorage();
        // A composer activity that accepts image sends; the share dialog's share_twitter row
        // should start it directly.
        ComponentName composer = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("image/*");
        installActivity(composer, send);
        // An https browser, the one activity the register row can fall back to in this test.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        installActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), view);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.settle(300);

        settings.findViewById(R.id.setting_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        // The share_weibo row gets no click listener in this setup, while share_twitter sends.
        assertFalse(share.findViewById(R.id.share_weibo).hasOnClickListeners());
        share.findViewById(R.id.share_twitter).performClick();
        Intent sent = shadowOf(settings).getNextStartedActivity();
        assertEquals(composer, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent goes straight to the composer component and carries an EXTRA_STREAM
        // attachment.
        assertTrue(sent.hasExtra(Intent.EXTRA_STREAM));

        // Without the account app or the fixed browser, any browser opens the register page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.cloud_account_register).performClick();
        Intent register = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, register.getAction());
        assertTrue(register.getDataString().endsWith("/#/register"));
    }
}
