/*
 * Decodes image bytes into a bitmap that fits a requested box, in three steps: a bounds-only
 * decode, a pixel decode with a power-of-two sample size, and an exact downscale only when the
 * sampled bitmap is still larger than the target. A zero max dimension means unconstrained.
 */
package com.draberen.appstore.network.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {
    public static Bitmap decodeSampledBitmap(byte[] raw, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
        final int actualWidth = options.outWidth;
        final int actualHeight = options.outHeight;

        // If only one is specified, calculate the other from the aspect.
        final int targetWidth = calculateTargetSize(maxWidth, maxHeight, actualWidth, actualHeight);
        final int targetHeight = calculateTargetSize(maxHeight, maxWidth, actualHeight, actualWidth);

        options.inJustDecodeBounds = false;
        // In the 400x200 to 100x50 case both ratios are 4, so inSampleSize is 4 and the decode
        // yields 100x50, which is returned without rescaling.
        options.inSampleSize = calculateInSampleSize(actualWidth, actualHeight, targetWidth, targetHeight);
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
        if (bitmap == null) {
            return bitmap;
        }
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();
        if (bitmapWidth <= targetWidth && bitmapHeight <= targetHeight) {
            return bitmap;
        } else {
            Bitmap zoomBitmap =
                    Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
            // The sampled bitmap is recycled because only the scaled copy leaves this method.
            bitmap.recycle();
            return zoomBitmap;
        }
    }

    /**
     * Returns the largest power of two not above the smaller size ratio, and at least 1, so the
     * decoded image stays at or above the target in both dimensions; a ratio of 3.9 gives 2 and
     * 4.0 gives 4.
     */
    private static int calculateInSampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        final double widthRatio = (double) srcWidth / dstWidth;
        final double heightRatio = (double) srcHeight / dstHeight;
        final double ratio = Math.min(widthRatio, heightRatio);
        int n = 1;
        while (true) {
            if (n * 2 > ratio) {
                break;
            }
            n *= 2;
        }
        return n;
    }

    private static int calculateTargetSize(int requestPrimary, int requestSecondary, int actualPrimary,
            int actualSecondary) {
        // With both limits zero the actual size is kept; with only the primary zero it follows
        // from the secondary by aspect, e.g. (0,100,400,200) gives 100/200*400 = 200.
        if (requestPrimary == 0 && requestSecondary == 0) {
            return actualPrimary;
        } else if (requestPrimary == 0) {
            final int resolvedPrimary = (int) ((double) requestSecondary / actualSecondary * actualPrimary);
            return resolvedPrimary;
        } else if (requestSecondary == 0) {
            return requestPrimary;
        } else {
            final double aspectRatio = (double) actualSecondary / (double) actualPrimary;
            final int resolvedPrimary;
            // Both limits are set here, so the primary shrinks until the secondary also fits,
            // keeping the source aspect.
            if (requestPrimary * aspectRatio > requestSecondary) {
                resolvedPrimary = (int) (requestSecondary / aspectRatio);
            } else {
                resolvedPrimary = requestPrimary;
            }
            return resolvedPrimary;
        }
    }
}
