/*
 * Pages through an array of image paths, each page a FragmentPhoto. The adapter's constructor
 * stores the paths, the target width and height and a context in static fields. getItem tags a new
 * page with its position and the adapter. When the page builds its view, it asks the Cache
 * singleton to load paths[num] into the current_image view at that static size. getPhoto is a
 * separate decoding path: it reads an image's bounds and then requests a sampled bitmap from
 * LoadImage, scaled to fit the static width.
 */
package com.talnetia.color.changer.pro.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.utils.Cache;
import com.talnetia.color.changer.pro.utils.LoadImage;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * All pager state but each page's number is static, so building a new adapter overwrites paths,
 * size and context for every existing one.
 */
public class PagerFragmentAdapter extends FragmentStatePagerAdapter{
    /**
     * Shared by every page, which reads the entry at its own num; getCount sizes the pager from
     * it.
     */
    public static String paths[];
    public static int height;
    public static int width;
    /**
     * Updated by the constructor, setPosition and onCreateView; getPhoto opens its streams through
     * it.
     */
    public static Context context;

    @Override
    public Fragment getItem(int position) {
        // Every page is a new FragmentPhoto that shows the path at its position.
        FragmentPhoto page = new FragmentPhoto();
        page.setPosition(position, this);
        return page;
    }

    public static class FragmentPhoto extends Fragment{
        /**
         * The page's index into paths, set only by setPosition.
         */
        public int num;
        /**
         * Static, so every page passes the most recently positioned adapter to the cache.
         */
        public static FragmentStatePagerAdapter adapter;

        /**
         * Must be called to set num and adapter.
         */
        public void setPosition(int position,PagerFragmentAdapter adapter){
            FragmentPhoto.adapter = adapter;
            this.num = position;
            // getActivity returns the activity this page is attached to, if any, at the time of
            // the call.
            context = getActivity();
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The view is being built, so the page is attached and context is replaced with its
            // activity.
            context = getActivity();
            View v = inflater.inflate(R.layout.item,container,false);
            Cache.getInstance(getActivity(),height,width).loadBitmap(paths[num], v.findViewById(R.id.current_image),getActivity(),adapter);
            return v;
        }

        Bitmap getPhoto(Uri imageUri){
            InputStream imageStream = null;
            try {
                imageStream = context.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                // If opening fails, the exception is only printed and decoding continues.
                e.printStackTrace();
            }
            // read only the image bounds first
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds, only outWidth and outHeight are filled; no pixels are
            // decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(imageStream, null, options);
            int oldWidth = options.outWidth;
            int oldHeight = options.outHeight;
            try {
                context.getContentResolver().openInputStream(imageUri);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // scale the longer side down to the pager width
            float rate = 1.0F;
            // The longer side is scaled down to the pager width and the aspect ratio is kept. With
            // a width of 1080, a 3000×4000 image gives a rate of 1080/4000 = 0.27 and a target of
            // 810×1080. A 4000×3000 image gives 1080×810. An 800×600 image already fits, so its
            // rate stays 1.0.
            if (oldWidth<oldHeight){
                if (oldHeight>PagerFragmentAdapter.width){
                    rate = (float) PagerFragmentAdapter.width / oldHeight;
                }
            }else {
                if (oldWidth>PagerFragmentAdapter.width){
                    rate = (float) PagerFragmentAdapter.width / oldWidth;
                }
            }
            // The float products are truncated toward zero by the int casts.
            return LoadImage.decodeSampledBitmapFromUri(context,imageUri, (int) (oldWidth*rate), (int) (oldHeight*rate));
        }
    }

    /**
     * Every argument goes into a static field, so all existing pages and adapters see the new
     * values.
     */
    public PagerFragmentAdapter(Context context, FragmentManager fm,String[] paths,int width,int height) {
        super(fm);
        PagerFragmentAdapter.context = context;
        PagerFragmentAdapter.paths = paths;
        PagerFragmentAdapter.width = width;
        PagerFragmentAdapter.height = height;
    }

    /**
     * Replaces the shared array and asks the pager to recount its pages.
     */
    void setPaths(String[] paths){
        PagerFragmentAdapter.paths = paths;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return paths.length;
    }


}
