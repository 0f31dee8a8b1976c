/*
 * Decodes an image from a content Uri, downsampled toward a requested size. A bounds-only pass
 * first reads the dimensions, and a second pass then decodes with the computed sample size.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class LoadImage {
    
    /**
     * Uses the smaller of the rounded height and width ratios so neither side drops far below the
     * request. Example: a 4000x3000 source with 1000x1000 requested gives ratios 3 and 4, so 3; an
     * image within bounds keeps 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);

            inSampleSize = Math.min(heightRatio, widthRatio);
        }

        return inSampleSize;
    }

    public static  Bitmap decodeSampledBitmapFromUri(Context mContext, Uri mImageUri ,
                                                           int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // Only fills outWidth/outHeight; no pixels are allocated in this pass.
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(mImageUri)) {
            BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;

        // The stream is reopened because the bounds pass consumed the first one.
        try (InputStream inputStream = mContext.getContentResolver().openInputStream(mImageUri)) {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only when opening or closing the second stream throws an IOException.
        return null;
    }
}
