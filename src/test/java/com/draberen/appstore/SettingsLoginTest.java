package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.draberen.appstore.account.AccountStore;
import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.SettingsActivity;
import com.draberen.appstore.ui.dialog.LoginDialog;
import com.draberen.appstore.util.SettingsUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsLoginTest {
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
    public void loginValidatesAndSignsInTheSwitchIsStoredLogoutSignsOut() throws Exception {
        Host.wifi();
        AppStoreActivity main = Screen.launch(null);
        main.findViewById(R.id.myapp_btn).performClick();
        // Gives the tab switch time to finish before the settings button on that tab is tapped.
        Host.settle(500);
        main.findViewById(R.id.settings_btn).performClick();
        // Robolectric does not start the next screen on its own, so the test takes the intent the
        // main screen sent and builds SettingsActivity from it.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        Host.settle(300);
        Button account = (Button) settings.findViewById(R.id.user_switch);
        // Nobody is logged in yet, so the account button offers login.
        assertEquals("Log in", account.getText().toString());
        assertTrue(account.isShown());

        account.performClick();
        Host.settle(200);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof LoginDialog);
        EditText name = (EditText) login.findViewById(R.id.login_name);
        EditText password = (EditText) login.findViewById(R.id.login_password);
        // The login button stays disabled for a name that is not an email address, and again for a
        // three-character password; only a valid address with a longer password enables it.
        name.setText("not an address");
        password.setText("secret123");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());
        name.setText("user@example.com");
        password.setText("123");
        assertFalse(login.findViewById(R.id.login_login).isEnabled());
        password.setText("wrong-pass");
        assertTrue(login.findViewById(R.id.login_login).isEnabled());
        // A wrong password shows the error toast and leaves the dialog open for another try.
        login.findViewById(R.id.login_login).performClick();
        Host.await(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());

        password.setText("secret123");
        login.findViewById(R.id.login_login).performClick();
        // The right password closes the dialog and stores the login.
        Host.await(() -> !login.isShowing() && AccountStore.isLogin());
        // A cancel tap that arrives just after the result closed the dialog changes nothing.
        login.findViewById(R.id.login_cancel).performClick();
        // The name row is filled in after the login result arrives, hence the wait rather than a
        // direct check.
        Host.await(() -> ((TextView) settings.findViewById(R.id.my_name)).getText().toString().startsWith("user@example.com"));
        assertEquals("Log out", account.getText().toString());
        assertTrue(account.isShown() && settings.findViewById(R.id.my_icon).isShown());

        // The Wi-Fi images switch is stored.
        CompoundButton images = (CompoundButton) settings.findViewById(R.id.showImageSwitch);
        // Reading the stored value first makes the check hold whichever way the switch started; a
        // freshly built SettingsActivity must show the flipped value, which it can only get from
        // storage.
        boolean before = SettingsUtils.isShowImageOnlyWlan(settings);
        images.setChecked(!before);
        assertEquals(!before, SettingsUtils.isShowImageOnlyWlan(settings));
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!before, ((CompoundButton) reopened.findViewById(R.id.showImageSwitch)).isChecked());

        // Logout asks, then signs out and clears the ticket.
        account.performClick();
        // The same button now reads Log out, and tapping it first opens a confirmation dialog
        // whose OK button starts the logout.
        Host.settle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_ok).performClick();
        Host.await(() -> !AccountStore.isLogin());
        Host.await(() -> "Log in".equals(account.getText().toString()));
        // After logout the ticket may be null or empty; either counts as cleared.
        assertTrue(AccountStore.getTicket() == null || AccountStore.getTicket().isEmpty());
    }

    @Test
    public void repeatedWrongPasswordsAskForACaptchaAndLoggingOutOfflineSaysSo() throws Exception {
        Host.wifi();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Host.settle(300);
        Button account = (Button) settings.findViewById(R.id.user_switch);
        account.performClick();
        Host.settle(200);
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.login_name)).setText("user@example.com");
        EditText password = (EditText) login.findViewById(R.id.login_password);
        password.setText("wrong-pass");
        View captchaRow = login.findViewById(R.id.verify_view);
        // Three wrong attempts in a row: before each one the captcha row must still be hidden, and
        // the toast is reset so that the wait sees this attempt's toast and not an older one.
        for (int attempt = 0; attempt < 3; attempt++) {
            assertEquals(View.GONE, captchaRow.getVisibility());
            ShadowToast.reset();
            login.findViewById(R.id.login_login).performClick();
            Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
        }
        // The captcha row shows up only after the third failure.
        Host.await(() -> captchaRow.getVisibility() == View.VISIBLE);

        // A wrong code says so; the code from the picture (the stand-in's is fixed) and the
        // right password log in.
        ((EditText) login.findViewById(R.id.verify_code)).setText("0000");
        // Reset so that the wait below matches the toast from this attempt only.
        ShadowToast.reset();
        login.findViewById(R.id.login_login).performClick();
        Host.await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) login.findViewById(R.id.verify_code)).setText("4321");
        password.setText("secret123");
        login.findViewById(R.id.login_login).performClick();
        Host.await(() -> !login.isShowing() && AccountStore.isLogin());

        // With no active network the device counts as offline for the logout that follows.
        ConnectivityManager connectivity = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        account.performClick();
        Host.settle(200);
        // Confirms the logout; offline, the app shows an alert with the message checked below, and
        // the account stays logged in.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logging out needs a network connection", shadowOf(error).getMessage().toString());
        assertTrue(AccountStore.isLogin());
    }
}
