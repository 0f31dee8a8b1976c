package com.talnetia.color.changer.pro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talnetia.color.changer.pro.widgets.Image;

/**
 * An eye position on the face detection screen, in photo pixels. Its marker is drawn unscaled,
 * centred on that position as the image shows it.
 */
public class EyeMarker {

    public float cx, cy;
    private float preX, preY;
    private final Image image;
    private final Bitmap marker;

    public EyeMarker(Image image, Bitmap marker) {
        this.image = image;
        this.marker = marker;
    }

    public float getCx() {
        return cx;
    }

    public void setCx(float cx) {
        this.cx = cx;
    }

    public float getCy() {
        return cy;
    }

    public void setCy(float cy) {
        this.cy = cy;
    }

    public float getPreX() {
        return preX;
    }

    public void setPreX(float preX) {
        this.preX = preX;
    }

    public float getPreY() {
        return preY;
    }

    public void setPreY(float preY) {
        this.preY = preY;
    }

    private float drawnX() {
        return image.getLeft() + cx * image.getScaleFactor();
    }

    private float drawnY() {
        return image.getTop() + cy * image.getScaleFactor();
    }

    /**
     * Whether the touch lies on the marker. If it does, the touch, relative to the image, is where
     * a drag of the marker starts.
     */
    public boolean isMarkerTouched(float x, float y) {
        if (Math.abs(x - drawnX()) > marker.getWidth() * 0.5f || Math.abs(y - drawnY()) > marker.getHeight() * 0.5f) {
            return false;
        }
        preX = x - image.getLeft();
        preY = y - image.getTop();
        return true;
    }

    public void onDraw(Canvas canvas) {
        canvas.drawBitmap(marker, drawnX() - marker.getWidth() * 0.5f, drawnY() - marker.getHeight() * 0.5f, null);
    }
}
