package com.draberen.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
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

    /** Lets 100 ms pass on the main looper and the app's own threads, and runs started services. */
    public static void step() throws Exception {
        Thread.sleep(20);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        runStartedServices(RuntimeEnvironment.getApplication());
    }

    /** Steps until condition holds, for up to ten seconds of real time. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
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
}
