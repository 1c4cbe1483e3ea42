package com.draberen.appstore.ui.widget.image.loader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.WeakReference;

/**
 * This {@link BitmapDrawable} holds a weak reference to the
 * {@link ImageLoadTask} that is loading the image for its view.
 * 
 */
public final class AsyncDrawable extends BitmapDrawable {
    final ImageManager loader;
    /**
     * Weak, so the placeholder does not keep its task alive. Once the task is collected, getTask
     * returns null and the view counts as having no task.
     */
    private final WeakReference taskRef;

    public AsyncDrawable(ImageManager imageManager, Resources res, Bitmap bitmap, ImageLoadTask task) {
        super(res, bitmap);
        loader = imageManager;
        taskRef = new WeakReference(task);
    }

    public ImageLoadTask getTask() {
        return (ImageLoadTask)taskRef.get();
    }
}
