package com.draberen.appstore;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * The start command (README): starts the stand-in servers and the app as the launcher does, lets
 * the screen settle, and writes target/start/screen.png and target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        try (StandIn standIn = StandIn.start()) {
            start(standIn);
        }
    }

    private void start(StandIn standIn) throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Host.oneExternalStorage();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(application.getPackageName());
        ResolveInfo resolved = application.getPackageManager().resolveActivity(launch, 0);
        ActivityInfo info = resolved.activityInfo;
        // For an activity-alias the real class is in targetActivity; otherwise name is the class
        // itself.
        String activityName = info.targetActivity != null ? info.targetActivity : info.name;
        File out = new File("target/start");
        out.mkdirs();
        StringBuilder texts = new StringBuilder();
        Class<?> activityClass;
        try {
            activityClass = Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            texts.append("The launcher activity ").append(activityName)
                    .append(" is left out of the build (README, \"Left out\"); the Application started.\n");
            write(new File(out, "texts.txt"), texts.toString());
            System.out.print(texts);
            return;
        }
        // The intent keeps the manifest entry's name as its component, which may be the alias,
        // while the class built is the resolved one.
        launch.setComponent(new ComponentName(application, info.name));
        Activity activity = Robolectric.buildActivity(activityClass.asSubclass(Activity.class), launch).setup().get();
        // Lets the launched screen run its pending work for 3000 ms before anything is drawn.
        Host.settle(3000);

        View root = activity.getWindow().getDecorView();
        // Sized from the decor view's width and height, which setup has already laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Loaded images fade in from their first draw on, so the picture is taken after the fade.
        root.draw(new Canvas(bitmap));
        Host.settle(500);
        root.draw(new Canvas(bitmap));
        FileOutputStream png = new FileOutputStream(new File(out, "screen.png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        png.close();
        collectTexts(root, texts);
        write(new File(out, "texts.txt"), texts.toString());
        System.out.print(texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Returning here also skips every child of a hidden group, so only texts that could be on
        // screen are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void write(File file, String text) throws Exception {
        // Writes UTF-8 explicitly, whatever the platform's default charset is.
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        writer.write(text);
        writer.close();
    }
}
