/*
 * Holds bitmap helpers; its one method makes a grey copy by drawing through a colour filter.
 */
package com.talnetia.color.changer.pro.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class Effects {

    /**
     * A grayscale copy in RGB_565, the only format android.media.FaceDetector reads.
     */
    public static Bitmap toGrayscale(Bitmap src) {
        Bitmap grey = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.RGB_565);
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the matrix into a luminance mix, so every channel gets the same
        // weighted grey.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(src, 0, 0, paint);
        return grey;
    }
}
