/*
 * Finds faces in a bitmap with Android's FaceDetector and places two eye markers beside the first
 * face found, or around the image centre when none is found. The owning view sets cMarker to the
 * marker being dragged and sets mX/mY to the touch point. displayPreview then draws a magnified,
 * masked crop of the original bitmap around that marker, with a boundary frame, just above the
 * finger. setImagedetect writes into eye1 and eye2, so those markers must exist before it runs.
 * After removeBitmaps, displayPreview returns early because its bitmap fields are null.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.FaceDetector;

import com.talnetia.color.changer.pro.R;
import com.talnetia.color.changer.pro.widgets.Image;

public class FaceDetection {
    /**
     * Uses the SRC_IN transfer mode, so the crop drawn with it keeps only the pixels where the eye
     * mask already has alpha.
     */
    Paint paint;
    /**
     * transPreview has eyeBoundry's size and teyemark has eyeMarker's size; both are scratch
     * buffers redrawn on every preview frame.
     */
    Bitmap transPreview, teyemark, bit;
    Canvas teyemarkcanvas, transPreviewCanvas;
    public EyeMarker eye1, eye2, cMarker;
    public Bitmap eyeBoundry, eyeMarker, eyeMask;
    public Image image;
    /**
     * coordX1, coordY1 and eye_distance are parallel arrays indexed by face, holding the face
     * midpoint and eye distance; when no face is found each has length 1 with fallback values.
     */
    private float[] coordX1;
    private float[] coordY1;
    private float[] eye_distance;
    private int no_of_face_detected;
    /**
     * Touch position relative to the image's left/top edge, in view pixels; the preview is
     * anchored here.
     */
    private float mX, mY;
    private boolean touchUp;
    Bitmap bitmap;

    public FaceDetection(Context context, Bitmap src, Image image) {
        paint = new Paint();
        this.image = image;
        bitmap = src;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        eyeMarker = BitmapFactory.decodeResource(context.getResources(), R.drawable.switcher_markers_eye);
        eyeMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.switcher_mask_eye);
        eyeBoundry = BitmapFactory.decodeResource(context.getResources(), R.drawable.switcher_preview_eyeboundry);
        eye1 = new EyeMarker(image, eyeMarker);
        eye2 = new EyeMarker(image, eyeMarker);
        // Must stay after eye1 and eye2 are created, since detection writes their centres.
        setImagedetect(src);

        transPreview = Bitmap.createBitmap(eyeBoundry.getWidth(), eyeBoundry.getHeight(), Bitmap.Config.ARGB_8888);
        transPreviewCanvas = new Canvas(transPreview);
        teyemark = Bitmap.createBitmap(eyeMarker.getWidth(), eyeMarker.getHeight(), Bitmap.Config.ARGB_8888);
        teyemarkcanvas = new Canvas(teyemark);
    }

    public void displayPreview(Canvas canvas) {
        if (cMarker == null || eyeMask == null || eyeBoundry == null) {
            return;
        }
        transPreviewCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        transPreviewCanvas.drawBitmap(eyeMask, 0, 0, null);
        // Black fill, so parts of the marker window that fall outside the bitmap show as black
        // instead of stale pixels.
        teyemarkcanvas.drawColor(Color.BLACK);
        // Enlargement applied to the crop, e.g. a 200px-wide boundary over a 100px-wide marker
        // gives scale 2.
        float scale = (float) eyeBoundry.getWidth() / eyeMarker.getWidth();

        float cx = 0, cy = 0;
        int x = 0, y = 0, wid = 0, hei = 0;

        //x-axis
        if ((cMarker.getCx() - eyeMarker.getWidth() * 0.5f) <= 0) {
            x = 0;
            wid = (int) (cMarker.getCx() + eyeMarker.getWidth() * 0.5f);
            cx = eyeMarker.getWidth() - wid;
        } else if (cMarker.getCx() + eyeMarker.getWidth() * 0.5f >= image.getOriginalBitmap().getWidth()) {
            x = (int) (cMarker.getCx() - eyeMarker.getWidth() * 0.5f);
            wid = (int) ((image.getOriginalBitmap().getWidth() - cMarker.getCx()) + (eyeMarker.getWidth() * 0.5f));
            cx = 0;
        } else {
            x = (int) (cMarker.getCx() - eyeMarker.getWidth() * 0.5f);
            wid = eyeMarker.getWidth();
            cx = eyeMarker.getWidth() - wid;
        }
        //y-axis
        if ((cMarker.getCy() - eyeMarker.getHeight() * 0.5f) <= 0) {
            y = 0;
            hei = (int) (cMarker.getCy() + eyeMarker.getHeight() * 0.5f);
            cy = eyeMarker.getHeight() - hei;
        } else if (cMarker.getCy() + eyeMarker.getHeight() * 0.5f >= image.getOriginalBitmap().getHeight()) {
            y = (int) (cMarker.getCy() - eyeMarker.getHeight() * 0.5f);
            hei = (int) ((image.getOriginalBitmap().getHeight() - cMarker.getCy()) + (eyeMarker.getHeight() * 0.5f));
            cy = 0;
        } else {
            y = (int) (cMarker.getCy() - eyeMarker.getHeight() * 0.5f);
            hei = eyeMarker.getHeight();
            cy = eyeMarker.getHeight() - hei;
        }
        bit = Bitmap.createBitmap(image.getOriginalBitmap(), x, y, wid, hei);

        // Scales about the buffer centre so the marker crop, drawn centred, is enlarged by scale
        // under the SRC_IN mask; restore leaves the boundary frame unscaled.
        transPreviewCanvas.save();
        transPreviewCanvas.scale(scale, scale, transPreview.getWidth() * 0.5f, transPreview.getHeight() * 0.5f);
        teyemarkcanvas.drawBitmap(bit, cx, cy, null);
        transPreviewCanvas.drawBitmap(teyemark, transPreview.getWidth() * 0.5f - teyemark.getWidth() * 0.5f, transPreview.getHeight() * 0.5f - teyemark.getHeight() * 0.5f, paint);
        transPreviewCanvas.restore();
        transPreviewCanvas.drawBitmap(eyeBoundry, (transPreview.getWidth() * 0.5f - eyeBoundry.getWidth() * 0.5f), (transPreview.getHeight() * 0.5f - eyeBoundry.getHeight() * 0.5f), null);
        // The preview is horizontally centred on the touch point and its bottom edge sits at the
        // touch point; the marker icon is drawn at the preview's vertical centre.
        canvas.drawBitmap(transPreview, mX + image.getLeft() - eyeBoundry.getWidth() * 0.5f, mY + image.getTop() - eyeBoundry.getHeight(), null);
        canvas.drawBitmap(eyeMarker, mX + image.getLeft() - eyeMarker.getWidth() * 0.5f, mY + image.getTop() - eyeBoundry.getHeight() * 0.5f - eyeMarker.getHeight() * 0.5f, null);
    }

    public float[] getCoordX1() {
        return coordX1;
    }

    public float[] getCoordY1() {
        return coordY1;
    }

    public float[] getEye_distance() {
        return eye_distance;
    }

    /**
     * The marker with the smaller cx counts as left, and eye1 wins ties; the Cy getters use the
     * same cx test, so x and y always come from the same marker.
     */
    public float getLeftCx() {
        if (eye1.getCx() <= eye2.getCx()) {
            return eye1.getCx();
        } else {
            return eye2.getCx();
        }
    }

    public float getLeftCy() {
        if (eye1.getCx() <= eye2.getCx()) {
            return eye1.getCy();
        } else {
            return eye2.getCy();
        }
    }

    public int getNo_of_face_detected() {
        return no_of_face_detected;
    }

    public float getRightCx() {
        if (eye1.getCx() <= eye2.getCx()) {
            return eye2.getCx();
        } else {
            return eye1.getCx();
        }
    }

    public float getRightCy() {
        if (eye1.getCx() <= eye2.getCx()) {
            return eye2.getCy();
        } else {
            return eye1.getCy();
        }
    }

    /**
     * Recycles and nulls the decoded and scratch bitmaps; the null checks in displayPreview then
     * make it a no-op.
     */
    public void removeBitmaps() {
        if (eyeMarker != null)
            eyeMarker.recycle();
        eyeMarker = null;
        if (eyeMask != null)
            eyeMask.recycle();
        eyeMask = null;
        if (eyeBoundry != null)
            eyeBoundry.recycle();
        eyeBoundry = null;
        if (transPreview != null)
            transPreview.recycle();
        transPreview = null;
        if (teyemark != null)
            teyemark.recycle();
        teyemark = null;
        for (int i = 0; i < 10; i++)
            System.gc();
    }

    /**
     * Runs detection on a grayscale copy, keeping at most 10 faces, and sizes the coordinate
     * arrays to the count found.
     */
    public void setImagedetect(Bitmap src) {
        no_of_face_detected = 0;
        Bitmap greyBitmap = Effects.toGrayscale(src);
        FaceDetector.Face[] detectedFaces = new FaceDetector.Face[10];
        FaceDetector detector = new FaceDetector(greyBitmap.getWidth(), greyBitmap.getHeight(), 10);
        no_of_face_detected = detector.findFaces(greyBitmap, detectedFaces);
        coordX1 = new float[no_of_face_detected];
        coordY1 = new float[no_of_face_detected];
        eye_distance = new float[no_of_face_detected];
        System.gc();
        if (no_of_face_detected != 0) {
            // Every iteration re-derives the markers from face 0, so they always sit on the first
            // face. Example: midpoint (200,150) with eye distance 60 puts eye1 at (170,150) and
            // eye2 at (230,150).
            for (int i = 0; i < no_of_face_detected; i++) {
                FaceDetector.Face face = detectedFaces[i];
                PointF mid = new PointF();
                face.getMidPoint(mid);
                eye_distance[i] = face.eyesDistance();
                coordX1[i] = mid.x;
                coordY1[i] = mid.y;
                eye1.cx = coordX1[0] - eye_distance[0] * 0.5f;
                eye1.cy = coordY1[0];
                eye2.cx = coordX1[0] + eye_distance[0] * 0.5f;
                eye2.cy = coordY1[0];
            }

        } else {
            // Fallback for no faces: on a 600x400 image the distance is 198 and the midpoint is
            // (300,200), giving eyes at (201,200) and (399,200).
            coordX1 = new float[1];
            coordY1 = new float[1];
            eye_distance = new float[1];
            eye_distance[0] = src.getWidth() * 0.33f;
            coordX1[0] = src.getWidth() * 0.5f;
            coordY1[0] = src.getHeight() * 0.5f;
            eye1.cx = coordX1[0] - eye_distance[0] * 0.5f;
            eye1.cy = coordY1[0];
            eye2.cx = coordX1[0] + eye_distance[0] * 0.5f;
            eye2.cy = coordY1[0];
        }
    }

    public void setTouchUp(boolean touchUp) {
        this.touchUp = touchUp;
    }

    public void setmX(float mX) {
        this.mX = mX;
    }

    public void setmY(float mY) {
        this.mY = mY;
    }
}
