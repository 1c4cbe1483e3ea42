package com.draberen.appstore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draberen.appstore.ui.AppStoreActivity;
import com.draberen.appstore.ui.SettingsActivity;
import com.draberen.appstore.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Starting the app's screens as the launcher does, and reading what they show. */
final class Screen {

    private Screen() {
    }

    /** The launcher activity, started with the given intent (the launcher's own when null). */
    static AppStoreActivity launch(Intent intent) throws Exception {
        return start(intent).get();
    }

    /** As launch, but hands back the host's controller of the activity. */
    static ActivityController<AppStoreActivity> start(Intent intent) throws Exception {
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), AppStoreActivity.class));
        // Each test restarts the host's uptime clock; the app's tap debounce restarts with it.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastActionTime", 0L);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastShortActionTime", 0L);
        ActivityController<AppStoreActivity> controller = Robolectric.buildActivity(AppStoreActivity.class, intent).setup();
        Host.settle(500);
        return controller;
    }

    /** The texts of the visible text views under view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The visible view showing text under view, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows text, as a finger would. */
    static void tapRow(Activity activity, String text) {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    /** Taps the list row under root that shows text. */
    static void tapRow(View root, String text) {
        View row = find(root, text);
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
            return;
        }
        AbsListView list = (AbsListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Turns a switch row of the settings screen on, as a user does. */
    static void switchOn(int switchId) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CompoundButton row = (CompoundButton) settings.findViewById(switchId);
        if (!row.isChecked()) {
            row.performClick();
        }
        settings.finish();
    }

    static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_tv)).getText().toString();
    }
}
