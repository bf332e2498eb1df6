/*
 * Text view whose glyphs are painted with a left-to-right gradient between GT_startColor and
 * GT_endColor, both of which default to black. On each size change the gradient drawable is
 * rendered into a bitmap of the view's size. That bitmap is set on the text paint as a clamped
 * BitmapShader, so the gradient spans the whole view rather than each glyph. The same Canvas
 * object is reused to draw into every new bitmap.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import elritix.io.component.R;

public class GradientTextView extends AppCompatTextView {

    Bitmap gradientBitmap;
    GradientDrawable gradientDrawable;
    Canvas canvas;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.GradientTextView);

        int start = a.getColor(R.styleable.GradientTextView_GT_startColor, Color.BLACK);
        int end = a.getColor(R.styleable.GradientTextView_GT_endColor, Color.BLACK);
        a.recycle();

        gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{start, end}
        );

        canvas = new Canvas();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The old bitmap is recycled before it is replaced so that its pixels are freed right
        // away.
        if (gradientBitmap != null) {
            gradientBitmap.recycle();
            gradientBitmap = null;
        }

        // a bitmap cannot be created for an empty size
        if (w <= 0 || h <= 0) {
            // Clears the shader so that the paint no longer refers to the recycled bitmap.
            getPaint().setShader(null);
            return;
        }

        gradientBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        canvas.setBitmap(gradientBitmap);

        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        // Size and bounds are both set to w x h so that the gradient covers exactly the bitmap.
        gradientDrawable.setSize(w, h);
        gradientDrawable.setBounds(0, 0, w, h);

        gradientDrawable.draw(canvas);

        getPaint().setShader(new BitmapShader(gradientBitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

    }
}
