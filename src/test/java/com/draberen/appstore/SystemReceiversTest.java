package com.draberen.appstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;

import com.draberen.appstore.cache.AppStateManager;
import com.draberen.appstore.model.Subscript;
import com.draberen.appstore.util.AppUtils;
import com.draberen.appstore.util.SubscriptStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SystemReceiversTest {
    private static StandIn standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        standIn = StandIn.start();
    }

    @AfterClass
    public static void stopStandIn() {
        standIn.close();
    }

    private static int updateChecks() throws Exception {
        int count = 0;
        for (int i = 0; i < standIn.log().length(); i++) {
            if (standIn.log().getJSONObject(i).getString("path").equals("/api/v1_4/my/update/apps")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void bootArmsTheHourlyAlarmWhoseActionRunsTheUpdateCheck() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.settle(1000);
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Host.settle(200);

        AlarmManager alarms = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        // 3600000 ms is one hour; the alarm is of the wakeup kind and must first go off at a time
        // still ahead.
        assertEquals(3600000L, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > SystemClock.elapsedRealtime());

        // The count before firing is kept, so update checks already in the log cannot make the
        // wait pass at once.
        int before = updateChecks();
        // Fires the alarm's PendingIntent directly instead of waiting for the alarm time.
        alarm.operation.send();
        Host.await(() -> updateChecks() > before);
    }

    @Test
    public void connectivityChangesRecordTheNetworkType() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.wifi();
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        application.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.settle(200);
        // With Wi-Fi up the receiver records 2; below, with both Wi-Fi and mobile reported
        // disconnected, it must record 0.
        assertEquals(2, AppUtils.networkState);

        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        application.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        Host.settle(200);
        assertEquals(0, AppUtils.networkState);
    }

    @Test
    public void theLaunchersClearMessageClearsTheUpdateBadges() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Turns the update count switch on, installs version 1 of com.example.sudoku, announces it
        // with a package broadcast, then has the update check retried.
        Screen.switchOn(R.id.updateCountSwitch);
        Host.install("com.example.sudoku", 1, "Sudoku Daily");
        Host.systemBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.sudoku")));
        AppStateManager.getInstance().scheduleUpdateRetry();
        // Waits until AppStateManager holds an update for that app and has recorded a network
        // state above 0.
        Host.await(() -> AppStateManager.getInstance().containsUpdate("com.example.sudoku")
                && AppStateManager.getInstance().lastNetworkState > 0);
        Host.settle(1500);

        // The clear broadcast must reset lastNetworkState to 0 and mark every stored subscript
        // clear.
        application.sendBroadcast(new Intent("com.mitara.launcher.clear_message"));
        Host.await(() -> AppStateManager.getInstance().lastNetworkState == 0 && allCleared(application));
    }

    /**
     * True only when at least one subscript is stored and all of them are clear; an empty store
     * returns false, so it cannot pass the check by never having been written.
     */
    private static boolean allCleared(Application application) {
        Map subscripts = SubscriptStore.loadSubscripts(application);
        for (Object subscript : subscripts.values()) {
            if (!((Subscript) subscript).isClear) {
                return false;
            }
        }
        return !subscripts.isEmpty();
    }
}
