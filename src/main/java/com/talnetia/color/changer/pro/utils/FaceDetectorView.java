/*
 * Full-size view that draws an Image with eye markers and routes touches. Single-pointer drags
 * either move the touched eye marker or pan the image, and pinches go to a ScaleGestureDetector.
 * It builds a FaceDetection from the image's bitmap and shares the touch state with it through
 * cMarker and mX/mY, so the magnified preview follows the drag.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.talnetia.color.changer.pro.widgets.Image;

public class FaceDetectorView extends View implements View.OnTouchListener {
    public static final int IS_LEFT_EYE = 1, IS_RIGHT_EYE = 2;
    /**
     * currentAction is 1 or 2 while an eye marker is dragged and 3 while panning or with no
     * marker; it starts at 3.
     */
    int currentAction = 3, width, height;
    /**
     * Running product of pinch factors; drag deltas are divided by it so movement in image
     * coordinates tracks the finger at any zoom.
     */
    float scaleFactor = 1.f;
    public FaceDetection faceDetection;
    EyeMarker touchedMarker;
    Image image;
    ScaleGestureDetector detector;

    public FaceDetectorView(Context context, int width, int height, Image image) {
        super(context);
        this.image = image;
        this.width = width;
        this.height = height;
        setOnTouchListener(this);
        faceDetection = new FaceDetection(context, image.getBitmap(), image);
        detector = new ScaleGestureDetector(context, new ScaleListener());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        image.onImageDraw(canvas, faceDetection);
        faceDetection.displayPreview(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given, whatever the spec mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Two or more pointers go only to the scale detector, and the event is reported as
        // unhandled.
        if (event.getPointerCount() < 2) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    faceDetection.setTouchUp(false);
                    // Returning false for touches outside the image leaves the gesture unconsumed.
                    if (image.isTouch(event.getX(), event.getY())) {
                        // eye1 is tested first, so where both markers overlap the touch picks
                        // eye1.
                        if (faceDetection.eye1.isMarkerTouched(event.getX(), event.getY())) {
                            currentAction = IS_LEFT_EYE;
                            touchedMarker = faceDetection.eye1;
                            faceDetection.cMarker = touchedMarker;
                            return true;
                        } else if (faceDetection.eye2.isMarkerTouched(event.getX(), event.getY())) {
                            currentAction = IS_RIGHT_EYE;
                            touchedMarker = faceDetection.eye2;
                            faceDetection.cMarker = touchedMarker;
                            return true;
                        } else {
                            // A touch on the image away from both markers records the point and
                            // clears cMarker, which hides the preview.
                            faceDetection.setmX(event.getX() - image.getLeft());
                            faceDetection.setmY(event.getY() - image.getTop());
                            currentAction = 3;
                            faceDetection.cMarker = null;
                            return true;
                        }
                    } else {
                        return false;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (currentAction == 3) {
                        // Pan: a finger move of 40px at scaleFactor 2 shifts cX by 20.
                        image.setcX((event.getX() - image.getPrevX()) / scaleFactor + image.getcX());
                        image.setcY((event.getY() - image.getPrevY()) / scaleFactor + image.getcY());
                        image.setPrevX(event.getX());
                        image.setPrevY(event.getY());
                        invalidate();
                        return true;
                    } else {
                        float yy, xx;
                        // The marker delta is measured from the marker's last accepted image-local
                        // position and scaled down by the zoom.
                        xx = ((event.getX() - image.getLeft() - touchedMarker.getPreX()) / scaleFactor);
                        yy = ((event.getY() - image.getTop() - touchedMarker.getPreY()) / scaleFactor);
                        // Each axis moves only while the new centre stays within 0 and the
                        // original bitmap's size. preX/preY update only on an accepted move, so a
                        // rejected delta carries into the next event.
                        if (touchedMarker.getCx() + xx <= image.getOriginalBitmap().getWidth() && (touchedMarker.getCx() + xx >= 0)) {
                            touchedMarker.setCx(touchedMarker.getCx() + xx);
                            touchedMarker.setPreX(event.getX() - image.getLeft());
                        }
                        if (touchedMarker.getCy() + yy <= image.getOriginalBitmap().getHeight() && (touchedMarker.getCy() + yy >= 0)) {
                            touchedMarker.setCy(touchedMarker.getCy() + yy);
                            touchedMarker.setPreY(event.getY() - image.getTop());
                        }

                        faceDetection.setmX(event.getX() - image.getLeft());
                        faceDetection.setmY(event.getY() - image.getTop());
                        invalidate();
                        return true;
                    }
                case MotionEvent.ACTION_UP:
                    // Clearing cMarker makes the next draw skip the preview.
                    faceDetection.cMarker = null;
                    faceDetection.setTouchUp(true);
                    invalidate();
                    return true;
                default:
                    break;
            }
            return false;
        } else {
            detector.onTouchEvent(event);
            return false;
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Zoom compounds across pinch events and is pushed to the image before redraw.
            scaleFactor *= detector.getScaleFactor();
            image.setScaleFactor(scaleFactor);
            invalidate();
            return true;
        }
    }
}
