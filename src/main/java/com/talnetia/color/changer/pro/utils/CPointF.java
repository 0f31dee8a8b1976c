package com.talnetia.color.changer.pro.utils;

import java.io.Serializable;

/**
 * A point that can be saved with SavedImageInfo, which android.graphics.PointF cannot.
 */
public class CPointF implements Serializable {

    private static final long serialVersionUID = 1L;
    public float x, y;

    public CPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
