package com.draberen.appstore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Plays the parts of the Android host that Robolectric leaves to the test: it runs the services
 * the app starts, and lets the main looper and the app's own threads work until nothing is left.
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

    /** Idles the main looper, runs started services and waits for background work, for up to millis. */
    public static void settle(Application application, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices(application);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
