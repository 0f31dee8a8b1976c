/*
 * Previews a lens on a photo. The screen sets the photo once, then each eye's mask and centre, the
 * lens drawable, its opacity and the eye mode, and every setter redraws. A lens is drawn only once
 * lens is set and setClear is false. Each eye that is drawn must have its mask set first, since
 * drawLens reads the mask's size.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws the photo fitted inside width x height, and the chosen lens on the eyes of the eye mode:
 * on each eye the lens is scaled to that eye's mask and kept where the mask is opaque. Eye centres
 * and masks are in photo pixels.
 */
public class ResultView extends View {

    int width, height;
    Bitmap photo, leftMask, rightMask, lens;
    float leftX, leftY, rightX, rightY;
    /**
     * Paint alpha, from 0 transparent to 255 opaque, applied to each eye's lens.
     */
    int opacity = 255;
    /**
     * 1 left eye, 2 right eye, 3 both.
     */
    int eyeMode = 3;
    /**
     * While true only the photo is drawn.
     */
    public boolean setClear;
    Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public ResultView(Context context, int width, int height, Bitmap photo) {
        super(context);
        this.width = width;
        this.height = height;
        this.photo = photo;
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setLeftEye(Bitmap mask, float cx, float cy) {
        leftMask = mask;
        leftX = cx;
        leftY = cy;
        invalidate();
    }

    public void setRightEye(Bitmap mask, float cx, float cy) {
        rightMask = mask;
        rightX = cx;
        rightY = cy;
        invalidate();
    }

    public void setSelectedLens(int id) {
        lens = BitmapFactory.decodeResource(getResources(), id);
        invalidate();
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
        invalidate();
    }

    public void setEyeMode(int eyeMode) {
        this.eyeMode = eyeMode;
        invalidate();
    }

    public void setClearLens() {
        setClear = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 600 x 800 photo in a 1080 x 1200 view gives scale min(1.8, 1.5) = 1.5, a 900
        // x 1200 picture and a left offset of 90; lenses are drawn after the scale, in photo
        // pixels.
        float scale = Math.min(width / (float) photo.getWidth(), height / (float) photo.getHeight());
        canvas.save();
        canvas.translate((width - photo.getWidth() * scale) * 0.5f, (height - photo.getHeight() * scale) * 0.5f);
        canvas.scale(scale, scale);
        canvas.drawBitmap(photo, 0, 0, paint);
        if (!setClear && lens != null) {
            if (eyeMode != 2) {
                drawLens(canvas, leftMask, leftX, leftY);
            }
            if (eyeMode != 1) {
                drawLens(canvas, rightMask, rightX, rightY);
            }
        }
        canvas.restore();
    }

    void drawLens(Canvas canvas, Bitmap mask, float cx, float cy) {
        // A fresh bitmap on each draw, so SRC_IN tests the lens only against this mask's alpha and
        // not against the photo below.
        Bitmap eye = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas eyeCanvas = new Canvas(eye);
        eyeCanvas.drawBitmap(mask, 0, 0, null);
        // The lens is stretched to the mask's size; SRC_IN keeps lens pixels only where the mask
        // is opaque, with the mask's alpha.
        eyeCanvas.drawBitmap(lens, null, new Rect(0, 0, eye.getWidth(), eye.getHeight()), maskPaint);
        paint.setAlpha(opacity);
        canvas.drawBitmap(eye, cx - eye.getWidth() * 0.5f, cy - eye.getHeight() * 0.5f, paint);
        // paint also draws the photo, so its alpha goes back to full for the next frame.
        paint.setAlpha(255);
    }
}
