package com.draberen.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageInstaller;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Plays the parts of the Android host that Robolectric leaves to the test: time passes, the
 * services the app starts are run, and apps are installed.
 */
public final class Host {

    private Host() {
    }

    /** Runs every service start the app has asked for, including those the runs start. */
    @SuppressWarnings("unchecked")
    public static int runStartedServices(Application application) throws ClassNotFoundException {
        int count = 0;
        Intent intent;
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            Class<? extends Service> service =
                    (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(service, intent).create().startCommand(0, ++count);
        }
        return count;
    }

    /** Lets 500 ms pass on the main looper and the app's own threads, and runs started services. */
    public static void step() throws Exception {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        runStartedServices(RuntimeEnvironment.getApplication());
    }

    /** Steps until condition holds, for up to twenty seconds of real time. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            step();
        }
    }

    /** Steps for the given real time. */
    public static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            step();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Delivers a system broadcast to the manifest receivers that take it, as the system does
     * (Robolectric's own delivery leaves out receivers whose filter names a data scheme).
     */
    public static void systemBroadcast(Intent intent) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        for (ResolveInfo receiver : application.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            BroadcastReceiver instance = (BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance();
            instance.onReceive(application, intent);
        }
    }

    /** One external storage, as on a device (Robolectric gives public directories a root of their own). */
    public static void oneExternalStorage() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    /** The device is on Wi-Fi, with the network details a device reports. */
    public static void wifi() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", "WIFI");
        ReflectionHelpers.setField(info, "mSubtypeName", "");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    /** The device is on mobile data only. */
    public static void mobile() {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /** Installs a user app on the device, as the package installer would, without a broadcast. */
    public static void install(String packageName, int versionCode, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1." + versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * The package installer's session, which keeps the app's committed sessions for the host's
     * answer (Robolectric's own answers at once, without a status). Set in robolectric.properties.
     */
    @Implements(PackageInstaller.Session.class)
    public static final class InstallSession extends ShadowPackageInstaller.ShadowSession {
        static final List<IntentSender> COMMITTED = new CopyOnWriteArrayList<IntentSender>();

        @Implementation
        @Override
        protected void commit(IntentSender statusReceiver) {
            COMMITTED.add(statusReceiver);
        }

        @Resetter
        public static void reset() {
            COMMITTED.clear();
        }
    }

    /**
     * The installer takes the app's next committed session: the package is installed, with a
     * launcher activity, and the app gets the success status, as from the system.
     */
    public static void installCommitted(String packageName, int versionCode, String label) throws Exception {
        await(() -> !InstallSession.COMMITTED.isEmpty());
        install(packageName, versionCode, label);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, launcher);
        InstallSession.COMMITTED.remove(0).sendIntent(RuntimeEnvironment.getApplication(), 0,
                new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS), null, null);
    }
}
