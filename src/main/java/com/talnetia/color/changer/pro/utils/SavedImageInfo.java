package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetia.color.changer.pro.activity.FirstActivity;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One eye of a saved edit: the values that FirstActivity.getEyeMask rebuilds the eye's mask from.
 */
public class SavedImageInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key whose left eye was saved last, until its right eye follows.
     */
    private static String leftSavedKey;
    private transient Context context;
    public float radius, imageCx, imageCy, cX, cY;
    public int bitmapWidth, bitmapHeight;
    private CPointF pointF1, pointF2, pointF3, pointF4;

    public SavedImageInfo(Context context, float radius, float imageCx, float imageCy, int bitmapHeight, int bitmapWidth, float cX, float cY) {
        this.context = context;
        this.radius = radius;
        this.imageCx = imageCx;
        this.imageCy = imageCy;
        this.bitmapHeight = bitmapHeight;
        this.bitmapWidth = bitmapWidth;
        this.cX = cX;
        this.cY = cY;
    }

    public CPointF getPointF1() {
        return pointF1;
    }

    public void setPointF1(CPointF pointF1) {
        this.pointF1 = pointF1;
    }

    public CPointF getPointF2() {
        return pointF2;
    }

    public void setPointF2(CPointF pointF2) {
        this.pointF2 = pointF2;
    }

    public CPointF getPointF3() {
        return pointF3;
    }

    public void setPointF3(CPointF pointF3) {
        this.pointF3 = pointF3;
    }

    public CPointF getPointF4() {
        return pointF4;
    }

    public void setPointF4(CPointF pointF4) {
        this.pointF4 = pointF4;
    }

    /**
     * An edit saves its left eye, then its right eye, under one key. The left eye also adds the
     * key to FirstActivity.URI_PATH, where getSavedImage finds it by position.
     */
    public void saveObject(String key) {
        boolean left = !key.equals(leftSavedKey);
        leftSavedKey = left ? key : null;
        String name = key.replace(File.separator, "") + (left ? "left.txt" : "right.txt");
        try (ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE))) {
            output.writeObject(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (left) {
            SharedPreferences preferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            String uris = preferences.getString(FirstActivity.URI_PATH, "");
            preferences.edit().putString(FirstActivity.URI_PATH, uris.isEmpty() ? key : uris + FirstActivity.FIRST_TOKEN + key).commit();
        }
    }
}
