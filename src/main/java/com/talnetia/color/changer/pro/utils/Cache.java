/*
 * Decodes photos from their URI strings on the calling thread and keeps the results in one
 * process-wide LruCache, so returning to a photo reuses its bitmap. The first getInstance call
 * fixes the decode bounds for every later caller.
 */
package com.talnetia.color.changer.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Photos decoded within width x height, kept in memory by their path.
 */
public class Cache {

    private static Cache instance;
    private final int height, width;
    /**
     * Capacity is an eighth of the heap limit in bytes; sizeOf counts each bitmap's bytes, so the
     * two units match.
     */
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String path, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };

    private Cache(int height, int width) {
        this.height = height;
        this.width = width;
    }

    /**
     * The one shared cache; the size of the first call stays.
     */
    public static Cache getInstance(Context context, int height, int width) {
        if (instance == null) {
            instance = new Cache(height, width);
        }
        return instance;
    }

    public void loadBitmap(String path, ImageView imageView, Activity activity, FragmentStatePagerAdapter adapter) {
        Bitmap bitmap = bitmaps.get(path);
        if (bitmap == null) {
            bitmap = LoadImage.decodeSampledBitmapFromUri(activity, Uri.parse(path), width, height);
            // A failed decode is not stored, so the next call tries again; the view still gets
            // null, which clears it.
            if (bitmap != null) {
                bitmaps.put(path, bitmap);
            }
        }
        imageView.setImageBitmap(bitmap);
    }
}
