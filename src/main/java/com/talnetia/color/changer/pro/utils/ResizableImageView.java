/*
 * ImageView that measures itself as a square with side equal to the available width whenever it
 * has a drawable.
 */
package com.talnetia.color.changer.pro.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ResizableImageView extends ImageView {

    public ResizableImageView(Context context) {
        super(context);
    }

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if(d!=null){
            // The height spec is not consulted here; the side comes only from the width spec's
            // size.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // measured as a square of the available width
            setMeasuredDimension(width, width);
        }
        else{
            // Without a drawable, the normal ImageView measurement runs with the width spec passed
            // for both dimensions.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}
