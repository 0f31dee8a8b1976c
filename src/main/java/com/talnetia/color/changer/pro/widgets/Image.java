package com.talnetia.color.changer.pro.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.talnetia.color.changer.pro.utils.FaceDetection;

/**
 * The photo on the face detection screen. It is drawn centred on the pan centre (cX, cY) of a
 * width x height area, at scaleFactor view pixels per photo pixel; the eye markers are in photo
 * pixels.
 */
public class Image {

    private final Bitmap bitmap;
    private float cX, cY, prevX, prevY;
    private float scaleFactor = 1.f;

    public Image(Context context, int width, int height, Bitmap bitmap) {
        this.bitmap = bitmap;
        cX = width * 0.5f;
        cY = height * 0.5f;
    }

    public Bitmap getOriginalBitmap() {
        return bitmap;
    }

    /**
     * The bitmap that faces are detected on, the same size as the original.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getLeft() {
        return cX - bitmap.getWidth() * scaleFactor * 0.5f;
    }

    public float getTop() {
        return cY - bitmap.getHeight() * scaleFactor * 0.5f;
    }

    public float getcX() {
        return cX;
    }

    public void setcX(float cX) {
        this.cX = cX;
    }

    public float getcY() {
        return cY;
    }

    public void setcY(float cY) {
        this.cY = cY;
    }

    public float getPrevX() {
        return prevX;
    }

    public void setPrevX(float prevX) {
        this.prevX = prevX;
    }

    public float getPrevY() {
        return prevY;
    }

    public void setPrevY(float prevY) {
        this.prevY = prevY;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Whether a touch down lands on the drawn photo. The touch also becomes the point that a pan
     * moves from.
     */
    public boolean isTouch(float x, float y) {
        prevX = x;
        prevY = y;
        return x >= getLeft() && x <= getLeft() + bitmap.getWidth() * scaleFactor
                && y >= getTop() && y <= getTop() + bitmap.getHeight() * scaleFactor;
    }

    /**
     * Draws the photo, then both eye markers while the detector still holds the marker bitmap.
     */
    public void onImageDraw(Canvas canvas, FaceDetection faceDetection) {
        canvas.save();
        canvas.translate(getLeft(), getTop());
        canvas.scale(scaleFactor, scaleFactor);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        if (faceDetection.eyeMarker != null) {
            faceDetection.eye1.onDraw(canvas);
            faceDetection.eye2.onDraw(canvas);
        }
    }
}
