/*
 * Static helpers for the pictures path, asset fonts and dp-to-pixel conversion.
 */
package com.talnetia.color.changer.pro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

public class Global {

    /**
     * External storage root plus the Pictures directory, ending in a separator so a file name can
     * be appended directly.
     */
    public static String appFolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES + File.separator;

    /**
     * Each call loads a new Typeface from assets; the Activity and Context overloads pick
     * different font files.
     */
    public static void setFont(Activity activity, TextView textView) {
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/ubuntu_regular.ttf");
        textView.setTypeface(font);
    }

    public static void setHeaderFont(Activity activity, int id) {
        TextView textView = activity.findViewById(id);
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/tsasketch.ttf");
        textView.setTypeface(font);
    }

    public static void setFont(Context context, TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/tsasketch.ttf");
        textView.setTypeface(font);
    }

    public static void setHeaderFont(Context context, TextView textView) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/ubuntu_regular.ttf");
        textView.setTypeface(font);
    }

    /**
     * Multiplies by display density and truncates, e.g. 10 dp at density 2.75 gives 27 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }
}
