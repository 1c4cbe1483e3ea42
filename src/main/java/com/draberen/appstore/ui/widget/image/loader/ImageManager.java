/*
 * Shows images in ImageViews through one shared instance. display serves a bitmap from the memory
 * cache at once; otherwise it installs an AsyncDrawable holding a new ImageLoadTask and runs that
 * task on a thread pool. The task reads the disk cache or downloads, and results reach the view
 * through MainThreadDelivery posting to mMainHandler. setEnabled turns all of this on and off
 * through mForceNetwork, and the load callback last passed to display is shared by every view.
 */
package com.draberen.appstore.ui.widget.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.cache.BitmapCacheManager;
import com.draberen.appstore.network.cache.BitmapDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageManager {

    private static ImageManager mInstance;
    private static Context mContext;
    private Bitmap mPlaceHolderBitmap;
    LoadCallback mLoadCallback;
    /**
     * Worker tasks read this before each step, and false makes them stop without showing anything.
     */
    volatile boolean mForceNetwork = true;
    /**
     * Handler() binds to the looper of the thread that first builds the instance, and deliveries
     * run there.
     */
    Handler mMainHandler = new Handler();
    /**
     * Runs during construction, after getInstance has stored the context, so the cache gets the
     * context of the first call.
     */
    BitmapCacheManager mBitmapCache = BitmapCacheManager.getInstance(mContext);

    private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);
    private DisplayCallback mDelivery = new MainThreadDelivery(this);

    private ImageManager() {

    }

    /**
     * Every call replaces the stored context, which getCacheKey and download later read.
     */
    public static ImageManager getInstance(Context context) {
        mContext = context;
        if (mInstance == null) {
            mInstance = new ImageManager();
        }
        return mInstance;
    }

    public void display(final String imageUrl,
            ImageView imageIV, LoadCallback loadCallback) {
        if (null != loadCallback) {
            mLoadCallback = loadCallback;
            mLoadCallback.onStart();
        }
        Bitmap memoryBitmap = mBitmapCache.getMemory(getCacheKey(imageUrl));
        if (memoryBitmap != null && !memoryBitmap.isRecycled()) {
            mDelivery.showBitmap(imageIV, memoryBitmap);
        } else {
            ImageLoadTask imageLoadTask = getImageTask(imageIV);
            if (null != imageLoadTask) {
                String url = imageLoadTask.getUrl();
                // A task for a different URL is cancelled. One for the same URL is not, but it
                // stops showing results once the new drawable below replaces its own, because its
                // getView then returns null.
                if (TextUtils.isEmpty(url) || !url.equals(imageUrl)) {
                    imageLoadTask.cancel();
                }
            }
            ImageLoadTask newTask = new ImageLoadTask(
                    this, imageUrl, imageIV, mDelivery);

            // Detach the previous drawable before replacing it.
            Drawable oldDrawable = imageIV.getDrawable();
            // Clearing the callback stops the old drawable from invalidating this view after it is
            // replaced.
            if (oldDrawable != null) {
                oldDrawable.setCallback(null);
            }
            // mPlaceHolderBitmap may be null
            imageIV.setImageDrawable(new AsyncDrawable(
                    this,
                    mContext.getResources(),
                    mPlaceHolderBitmap,
                    newTask));
            // After setEnabled(false) the pool is shut down, so the task is not run and the view
            // keeps the placeholder.
            if (!mExecutorService.isTerminated() && !mExecutorService.isShutdown()) {
                mExecutorService.execute(newTask);
            }
        }
    }

    public static ImageLoadTask getImageTask(ImageView imageView) {
        ImageLoadTask imageLoadTask = null;
        if (null != imageView) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable)drawable;
                imageLoadTask = (ImageLoadTask)asyncDrawable.getTask();
            }
        }
        return imageLoadTask;
    }

    public void setEnabled(boolean value) {
        mForceNetwork = value;
        if (!value) {
            mBitmapCache.clearMemory();
            mExecutorService.shutdown();
        } else {
            // A shut-down pool is replaced by a one-thread pool; the synchronized block locks the
            // old executor object.
            synchronized (mExecutorService) {
                if (mExecutorService.isTerminated() || mExecutorService.isShutdown()) {
                    mExecutorService = null;
                    mExecutorService = Executors.newFixedThreadPool(1);
                }
            }
        }
    }

    static Bitmap download(String url) throws IOException {
        // Disables HTTP keep-alive on platforms older than FROYO.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
        Bitmap downloadBitmap = null;
        HttpURLConnection conn = null;
        try {
            URL webUrl = new URL(url);
            conn = (HttpURLConnection)webUrl.openConnection();
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(5 * 1000);

            InputStream is = conn.getInputStream();

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len = -1;
            // Reads the whole response into memory in 1024-byte chunks before decoding.
            while ((len = is.read(bytes)) != -1) {
                baos.write(bytes, 0, len);
            }
            WindowManager windowManager = (WindowManager) mContext.getSystemService((Context.WINDOW_SERVICE));
            int width = windowManager.getDefaultDisplay().getWidth();
            int height = windowManager.getDefaultDisplay().getHeight();
            // Decoding is sampled against the screen size taken from the window manager.
            downloadBitmap = BitmapDecoder.decodeSampledBitmap(baos.toByteArray(), width, height);
        } catch (IOException e) {
            throw e;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return downloadBitmap;
    }

    /**
     * Uses the screenshot dimension resources as width and height. A key made here therefore
     * equals ImageLoader.buildCacheKey for the same URL at that size.
     */
    static String getCacheKey(String imageUrl) {
        return ImageLoader.buildCacheKey(imageUrl,
                mContext.getResources().getDimensionPixelSize(R.dimen.appinfo_screensnap_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.appinfo_screensnap_height));
    }
}
