/*
 * Image view whose height is always four thirds of its measured width, giving a 3:4 portrait
 * shape, and which draws nothing while its drawable is marked invisible. setTitle stores the title
 * given to it.
 */
package com.evbetor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class CoverImageView extends AppCompatImageView {

    private CharSequence title;
    
    public CoverImageView(Context context) {
        this(context, null);
    }

    public CoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rounds toward negative infinity: in Java, -7 / 2 gives -3; the signs differ and -3 * 2 !=
     * -7, so r becomes -4.
     */
    public static int floorDiv(int dividend, int divisor) {
        int r = dividend / divisor;
        // if the signs are different and modulo not zero, round down
        if ((dividend ^ divisor) < 0 && (r * divisor != dividend)) {
            r--;
        }
        return r;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable != null) {
            // With a drawable set, drawing happens only while Drawable.isVisible is true.
            if (!drawable.isVisible()) {
                return;
            }
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The width from measuring wins and the height follows it: 300 px wide gives
        // floorDiv(1200, 3) = 400 px tall, whatever heightMeasureSpec asked.
        setMeasuredDimension(width,  floorDiv(width * 4, 3));
    }
    
    public void setTitle(CharSequence title) {
        this.title = title;
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(15.f);
    }
}
