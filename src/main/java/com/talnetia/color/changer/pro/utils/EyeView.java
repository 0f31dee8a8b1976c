/*
 * Edits one eye before masking. setCx, setCy and setEyeDistance take the eye's photo position and
 * must come before setBitmaps, which cuts eyeBitmap and seeds the circle and the corners from
 * them. Drawing and touch share one fit: scale, left and top map eyeBitmap pixels into the view,
 * and onTouchEvent undoes that map, so gestures edit the same values that getEyeMask passes on.
 * getCx and getCy return the centre inside eyeBitmap, not what setCx and setCy store.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.talnetia.color.changer.pro.activity.FirstActivity;

/**
 * One eye panel: a piece of the photo around the eye, fitted in width x height, with the iris
 * circle and the four corners of the eye outline. Every position is in eyeBitmap pixels; one
 * finger drags the nearest corner, or the circle: inside it moves it, on its rim it sets the
 * radius.
 */
public class EyeView extends View {

    /**
     * In view pixels; onTouchEvent divides it by the scale, so the grab area stays the same size
     * on screen.
     */
    static final float TOUCH_RADIUS = 16;
    /**
     * What the current finger does, chosen on ACTION_DOWN and kept until the next down.
     */
    static final int NONE = 0, POINT = 1, MOVE = 2, RADIUS = 3;
    int width, height;
    Bitmap photo;
    float centerX, centerY, eyeDistance;
    public Bitmap eyeBitmap;
    /**
     * eyeBitmap's top-left in the photo.
     */
    public float imageCx, imageCy;
    /**
     * The eye centre inside eyeBitmap.
     */
    public float cX, cY;
    public float eyeRadius;
    /**
     * Outline corners: 1 left and 2 right on the upper lid, 3 left and 4 right on the lower.
     */
    public PointF point1, point2, point3, point4;
    /**
     * Refers to one of point1 to point4 itself, so set() on it moves that corner.
     */
    PointF draggedPoint;
    int action = NONE;
    /**
     * The last touch in eyeBitmap pixels, updated on every event, so the first move is measured
     * from the down point.
     */
    float lastX, lastY;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EyeView(Context context, int width, int height, Bitmap photo) {
        super(context);
        this.width = width;
        this.height = height;
        this.photo = photo;
    }

    public void setCx(float cx) {
        centerX = cx;
    }

    public void setCy(float cy) {
        centerY = cy;
    }

    public void setEyeDistance(float eyeDistance) {
        this.eyeDistance = eyeDistance;
    }

    public float getCx() {
        return cX;
    }

    public float getCy() {
        return cY;
    }

    /**
     * Cuts eyeBitmap, eyeDistance wide and half that high around the eye, moved inside the photo
     * where it would cross an edge, and places the circle and the outline around the eye.
     */
    public void setBitmaps() {
        // Example: eyeDistance 200 on a 600 x 800 photo with the eye at (50, 100) gives w 200, h
        // 100, imageCx max(0, min(-50, 400)) = 0 and imageCy 50, so cX = 50, cY = 50, eyeRadius =
        // 20, and the corners at x 0 and 100, y 40 and 60. An eyeDistance under 2 gives a zero
        // side, which createBitmap rejects.
        int w = (int) Math.min(eyeDistance, photo.getWidth());
        int h = (int) Math.min(eyeDistance * 0.5f, photo.getHeight());
        imageCx = Math.max(0, Math.min((int) (centerX - w * 0.5f), photo.getWidth() - w));
        imageCy = Math.max(0, Math.min((int) (centerY - h * 0.5f), photo.getHeight() - h));
        eyeBitmap = Bitmap.createBitmap(photo, (int) imageCx, (int) imageCy, w, h);
        cX = centerX - imageCx;
        cY = centerY - imageCy;
        eyeRadius = eyeDistance * 0.1f;
        point1 = new PointF(cX - 2.5f * eyeRadius, cY - 0.5f * eyeRadius);
        point2 = new PointF(cX + 2.5f * eyeRadius, cY - 0.5f * eyeRadius);
        point3 = new PointF(cX - 2.5f * eyeRadius, cY + 0.5f * eyeRadius);
        point4 = new PointF(cX + 2.5f * eyeRadius, cY + 0.5f * eyeRadius);
    }

    public CPointF getPoint(PointF point) {
        return new CPointF(point.x, point.y);
    }

    public Bitmap getEyeMask() {
        return FirstActivity.getEyeMask(eyeRadius, getPoint(point1), getPoint(point2), getPoint(point3), getPoint(point4), eyeBitmap.getWidth(), eyeBitmap.getHeight(), cX, cY);
    }

    float scale() {
        // Fits eyeBitmap inside the view and keeps its shape: a 200 x 100 cut in 300 x 300 gives
        // min(1.5, 3) = 1.5, so left() is 0 and top() is (300 - 150) / 2 = 75.
        return Math.min(width / (float) eyeBitmap.getWidth(), height / (float) eyeBitmap.getHeight());
    }

    float left() {
        return (width - eyeBitmap.getWidth() * scale()) * 0.5f;
    }

    float top() {
        return (height - eyeBitmap.getHeight() * scale()) * 0.5f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float scale = scale();
        canvas.save();
        canvas.translate(left(), top());
        canvas.scale(scale, scale);
        canvas.drawBitmap(eyeBitmap, 0, 0, null);
        paint.setStyle(Paint.Style.STROKE);
        // Divided by the scale so the circle's stroke and the corner dots keep a fixed size in
        // view pixels.
        paint.setStrokeWidth(2 / scale);
        paint.setColor(Color.GREEN);
        canvas.drawCircle(cX, cY, eyeRadius, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        for (PointF point : new PointF[]{point1, point2, point3, point4}) {
            canvas.drawCircle(point.x, point.y, 4 / scale, paint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float scale = scale();
        float x = (event.getX() - left()) / scale, y = (event.getY() - top()) / scale;
        float reach = TOUCH_RADIUS / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedPoint = null;
                for (PointF point : new PointF[]{point1, point2, point3, point4}) {
                    float distance = (float) Math.hypot(x - point.x, y - point.y);
                    // Keeps the nearest corner within reach; on a tie the earlier corner stays,
                    // since only a strictly closer one replaces it.
                    if (distance <= reach && (draggedPoint == null || distance < Math.hypot(x - draggedPoint.x, y - draggedPoint.y))) {
                        draggedPoint = point;
                    }
                }
                float fromCentre = (float) Math.hypot(x - cX, y - cY);
                if (draggedPoint != null) {
                    action = POINT;
                } else if (Math.abs(fromCentre - eyeRadius) <= reach) {
                    action = RADIUS;
                } else if (fromCentre < eyeRadius) {
                    action = MOVE;
                } else {
                    action = NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (action == POINT) {
                    draggedPoint.set(x, y);
                } else if (action == MOVE) {
                    cX += x - lastX;
                    cY += y - lastY;
                } else if (action == RADIUS) {
                    // At least 1, so a drag onto the centre still leaves a drawable circle.
                    eyeRadius = Math.max(1, (float) Math.hypot(x - cX, y - cY));
                }
                invalidate();
                break;
        }
        lastX = x;
        lastY = y;
        // Returning true for ACTION_DOWN is what makes the view receive the rest of the gesture.
        return true;
    }
}
