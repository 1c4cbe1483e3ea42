package com.draberen.appstore.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draberen.appstore.R;
import com.draberen.appstore.network.cache.ImageLoaderManager;
import com.draberen.appstore.ui.widget.image.loader.ImageContainer;
import com.draberen.appstore.ui.widget.image.loader.ImageLoader;
import com.draberen.appstore.util.AppUtils;

/**
 * An ImageView that loads its image from a URL through an ImageLoader,
 * optionally shown as a circular avatar.
 */

public class NetworkImageView extends ImageView {
    int placeholderRes;
    int errorImageRes;
    private ImageContainer currentRequest;
    ImageLoader imageLoader;
    String imageUrl;

    int requestWidth;
    int requestHeight;

    private float roundness;
    boolean circular;

    boolean cacheDisabled;
    private boolean dimWhileLoading;

    private Handler handler = new Handler();
    private SwipeStateMarker listener;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default loader, so layout passes can call updateImage before loadImage supplies one;
        // loadImage replaces it.
        if (imageLoader == null) {
            imageLoader = ImageLoaderManager.getInstance(getContext())
                    .getImageLoader();
        }
    }

    /**
     * Sets URL of the image that should be loaded into this view. Note that calling
     * this will immediately either set the cached image (if available) or the
     * default image on the view.
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public final void loadImage(String url, ImageLoader imageLoader) {
        // Runs at once, but updateImage does nothing while the view has no size and is not
        // wrap_content in both directions; onLayout retries it.
        this.imageUrl = url;
        this.imageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        updateImage(false);
    }

    /**
     * Only forgets the URL; the shown image and any pending request stay until the next
     * updateImage.
     */
    public final void clearImage() {
        imageUrl = null;
    }

    public final void setErrorImageRes(int resId) {
        errorImageRes = resId;
    }

    public final void setPlaceholderRes(int resId) {
        placeholderRes = resId;
    }

    public final void setRoundness(float roundness) {
        this.roundness = roundness;
    }

    public final void enableCircle() {
        circular = true;
    }

    public final void disableCache() {
        cacheDisabled = true;
    }

    public final void enableDim() {
        dimWhileLoading = true;
    }

    /**
     * Returns the original scaled to the mask's size, keeping its RGB and taking each pixel's
     * alpha from the mask. Example: colour 0xFF336699 under a mask pixel with alpha 0x80 becomes
     * 0x80336699.
     */
    private static Bitmap applyMaskAlpha(Bitmap original, Bitmap maskBitmap) {
        int[] pixels = new int[maskBitmap.getWidth() * maskBitmap.getHeight()];
        int[] resultPixels = new int[maskBitmap.getWidth()
                * maskBitmap.getHeight()];
        maskBitmap.getPixels(pixels, 0, maskBitmap.getWidth(), 0, 0,
                maskBitmap.getWidth(), maskBitmap.getHeight());

        Bitmap resultBitmap = Bitmap.createScaledBitmap(original,
                maskBitmap.getWidth(), maskBitmap.getHeight(), true);
        resultBitmap.getPixels(resultPixels, 0, resultBitmap.getWidth(), 0, 0,
                resultBitmap.getWidth(), resultBitmap.getHeight());

        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The two masks cover disjoint bits, so the addition acts as a bitwise OR and
                // never carries.
                resultPixels[x + width * y] = (resultPixels[x + width * y] & 0x00FFFFFF)
                        + (pixels[x + width * y] & 0xFF000000);
            }
        }
        resultBitmap.setPixels(resultPixels, 0, width, 0, 0, width, height);
        return resultBitmap;
    }

    /**
     * Loads the image for the view if it isn't already loaded.
     *
     * @param isInLayoutPass True if this was invoked from a layout pass, false otherwise.
     */
    private void updateImage(boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        // The ImageView might be laid out to wrap_content so we can't use the dimensions of the
        // view to describe the size of the bitmap.
        boolean isFullyWrapContent = getLayoutParams() != null
                && getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT;

        // Update the image once we know the view dimension.
        if (width != 0 || height != 0 || isFullyWrapContent) {
            // A size set through setRequestWidth/Height, or the first nonzero layout size, is
            // kept; later resizes do not change the request size. Under wrap_content both may stay
            // 0.
            if (requestWidth == 0) {
                requestWidth = width;
            }
            if (requestHeight == 0) {
                requestHeight = height;
            }
            if (TextUtils.isEmpty(imageUrl)) {
                // No URL: cancel any pending request and clear the image.
                if (currentRequest != null) {
                    currentRequest.cancelRequest();
                    currentRequest = null;
                }
                // Circular views keep their current avatar background and image.
                if (!circular) {
                    setImageBitmap(null);
                }
            } else {
                // A request already exists for this view.
                if (currentRequest != null
                        && currentRequest.getRequestUrl() != null) {
                    if (currentRequest.getRequestUrl().equals(imageUrl)) {
                        // We already loaded the same image.
                        if ((!circular && !cacheDisabled) || isInLayoutPass) {
                            // Non-circular cached views stop here; circular or cache-disabled
                            // views ask again except during a layout pass, so each layout does not
                            // restart the load.
                            return;
                        }

                    } else {
                        // The cancelled container stays in currentRequest until the new request
                        // replaces it, or until the cache-hit path relabels it.
                        currentRequest.cancelRequest();
                    }
                }

                if (!cacheDisabled) {
                    // Accelerate the speed of getting bitmap without making a
                    // full request
                    Bitmap loadedBitmap = imageLoader.getBitmap(imageUrl,
                            requestWidth, requestHeight);
                    // If we have a loaded image in cache, set it happily
                    if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                        if (!circular) {
                            setImageBitmap(loadedBitmap);
                            setBackground(null);
                            setAlpha(1f);
                            if (currentRequest != null) {
                                // Points the existing container at this URL so the next
                                // updateImage takes the same-URL early return.
                                currentRequest.setRequestUrl(imageUrl);
                            }
                            if (listener != null) {
                                SwipeStateMarker marker = listener;
                                String url = imageUrl;
                            }
                            return;
                        } else {
                            // A circular view still falls through and issues a network request
                            // after showing the cached copy.
                            setCircularBitmap(loadedBitmap);
                        }
                    } else if (errorImageRes != 0) {
                        setImageResource(errorImageRes);
                        // Dimmed only while images may not be loaded. For non-circular views, the
                        // same check skips the request below.
                        if (dimWhileLoading && !AppUtils.canLoadImages()) {
                            setAlpha(0.7f);
                        }
                    } else {
                        setImageBitmap(null);
                    }

                    // A dimmed non-circular image keeps its default icon and
                    // starts no request.
                    if (dimWhileLoading && !AppUtils.canLoadImages()
                            && !circular) {
                        return;
                    }

                }
                boolean discardIfNoCache = circular || cacheDisabled;

                // The pre-existing content of this view didn't match the
                // current URL. Load the new image from the network.
                ImageContainer newRequest = imageLoader.loadImage(
                        imageUrl, new ImageLoadListener(
                                this,
                                isInLayoutPass
                        ), requestWidth, requestHeight, discardIfNoCache, roundness);

                // update the ImageContainer to be the new bitmap container.
                currentRequest = newRequest;
            }
        }
    }

    void setCircularBitmap(Bitmap originalBitmap) {

        // Decoded from resources on every call; the mask's size sets the size of the final bitmap.
        Bitmap mask = BitmapFactory.decodeResource(getContext()
                        .getResources(),
                R.drawable.mask_user_icon);

        // The target is square, with the original's width as its side, so any extra height is cut
        // off. Example: a 120 px wide source gives a circle centred at (60, 60) with radius 60.
        int targetWidth = originalBitmap.getWidth();
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetWidth,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        Rect src = new Rect(0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight());
        Rect dst = new Rect(0, 0, originalBitmap.getWidth(),
                originalBitmap.getHeight());

        paint.setAntiAlias(true);
        // Only the circle's coverage matters. SRC_IN below keeps the bitmap's colour where the
        // circle was drawn and drops the rest.
        paint.setColor(0xff424242);
        canvas.drawCircle(targetWidth / 2, targetWidth / 2, targetWidth / 2,
                paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, src, dst, paint);

        Bitmap newBitmap = applyMaskAlpha(targetBitmap, mask);
        Drawable newDrawable = new BitmapDrawable(null, newBitmap);
        // The masked avatar goes in the background; the avator_profile drawable is drawn over it
        // as the foreground.
        setBackground(newDrawable);
        setImageResource(R.drawable.avator_profile);
        setAlpha(1f);
    }

    // Shows the bitmap with a 300 ms fade-in transition.
    static void fadeInBitmap(NetworkImageView view, Bitmap bitmap) {
        TransitionDrawable drawable = new TransitionDrawable(new Drawable[]{
                new ColorDrawable(android.R.color.transparent),
                new BitmapDrawable(view.getContext().getResources(), bitmap)});
        view.setImageDrawable(drawable);
        // Clears any background set by setCircularBitmap so it does not show behind the faded
        // image.
        view.setBackground(null);
        drawable.startTransition(300);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Loads deferred for lack of a size start here.
        updateImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelRequest();
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        // Only GONE cancels; an INVISIBLE view keeps loading. Because currentRequest is cleared,
        // the next updateImage starts a fresh request.
        if (visibility == GONE) {
            cancelRequest();
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    private void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancelRequest();
            currentRequest = null;
        }
    }

    public final void setRequestWidth(int requestWidth) {
        this.requestWidth = requestWidth;
    }

    public final void setRequestHeight(int requestHeight) {
        this.requestHeight = requestHeight;
    }
}
