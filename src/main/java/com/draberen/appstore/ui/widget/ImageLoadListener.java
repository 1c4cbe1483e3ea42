/*
 * Receives the outcome of an image request for a NetworkImageView and decides what the view shows.
 * On error it falls back, in order, to a cached bitmap, the placeholder resource, then the error
 * resource. On success it fades the bitmap in or sets it as a circular bitmap. Fallback resources
 * are drawn at 0.7 alpha and faded-in bitmaps at full alpha.
 */
package com.draberen.appstore.ui.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.draberen.appstore.ui.widget.image.loader.ImageContainer;
import com.draberen.appstore.ui.widget.image.loader.ImageListener;

final class ImageLoadListener
    implements ImageListener
{

    ImageLoadListener(NetworkImageView networkimageview, boolean flag)
    {
        super();
        view = networkimageview;
        isImmediate = flag;
    }

    public final void onErrorResponse(VolleyError volleyerror)
    {
        Bitmap bitmap = view.imageLoader.getCachedBitmap(view.imageUrl, view.requestWidth, view.requestHeight);
        // The cached bitmap is used only when caching is enabled and the view is not circular;
        // otherwise a nonzero placeholder takes priority over the error image.
        if(bitmap != null && !view.cacheDisabled && !view.circular)
        {
            NetworkImageView.fadeInBitmap(view, bitmap);
            view.setAlpha(1.0F);
        } else
        if(view.placeholderRes != 0)
        {
            view.setImageResource(view.placeholderRes);
            view.setAlpha(0.7F);
        } else
        if(view.errorImageRes != 0)
        {
            view.setImageResource(view.errorImageRes);
            view.setAlpha(0.7F);
        }
    }

    public final void onResponse(ImageContainer imagecontainer)
    {
        // A response whose URL no longer matches the view's imageUrl is ignored, so a reused view
        // does not show an older request's image.
        if(TextUtils.equals(imagecontainer.getRequestUrl(), view.imageUrl))
        {
            // A null bitmap falls back to the error image, and if errorImageRes is 0 the view is
            // left as it was.
            Bitmap bitmap = imagecontainer.getBitmap();
            if(bitmap != null)
                if(view.cacheDisabled)
                {
                    NetworkImageView.fadeInBitmap(view, bitmap);
                    view.setAlpha(1.0F);
                } else
                if(view.circular)
                {
                    view.setCircularBitmap(bitmap);
                } else
                {
                    NetworkImageView.fadeInBitmap(view, bitmap);
                    view.setAlpha(1.0F);
                }
            else
            if(view.errorImageRes != 0)
            {
                view.setImageResource(view.errorImageRes);
                view.setAlpha(0.7F);
                return;
            }
        }
    }

    private final boolean isImmediate;
    final NetworkImageView view;
}
