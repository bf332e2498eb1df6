/*
 * Reads the ratio from the riv_ratio attribute, 0 when absent, and after the normal measure pass
 * replaces the measured height with the width times the ratio, rounded. setRatio requests a new
 * layout so a changed ratio takes effect.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evbetor.app.R;

/**
 * An image view whose height is its width times the ratio (no ratio: measured as usual).
 */
public class RatioImageView extends ImageView {

    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        ratio = a.getFloat(R.styleable.RatioImageView_riv_ratio, 0);
        // The TypedArray is returned to its pool and must not be read afterwards.
        a.recycle();
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A zero or negative ratio keeps the height super measured.
        if (ratio > 0) {
            int width = getMeasuredWidth();
            // Width 300 and ratio 1.5 give height 450; ratio 0.333 gives 99.9, rounded to 100.
            setMeasuredDimension(width, Math.round(width * ratio));
        }
    }
}
