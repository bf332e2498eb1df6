/*
 * FrameLayout that paints a filled arc along its bottom edge on top of its children. Arc height,
 * colour and direction come from XML attributes. onSizeChanged rebuilds the path for the new size,
 * and dispatchDraw draws the children first and the path last, so the arc covers whatever lies
 * under it.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import elritix.io.component.R;

public class ArcEdgeLayout extends FrameLayout {

    private int arcHeight;
    private int arcColor;
    private int arcDirection;

    private Paint arcPaint;
    private Path arcPath;

    public ArcEdgeLayout(Context context) {
        this(context, null);
    }

    public ArcEdgeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ArcEdgeLayout);
        arcDirection = ta.getInt(R.styleable.ArcEdgeLayout_elritix_arc_direction, 0);
        arcHeight = ta.getDimensionPixelSize(R.styleable.ArcEdgeLayout_elritix_arc_height, 0);
        // A default colour of -1 is opaque white in Android's ARGB int format.
        arcColor = ta.getColor(R.styleable.ArcEdgeLayout_elritix_arc_color, -1);

        ta.recycle();

        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        arcPath = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The draw filter sets anti-aliasing, dithering and bitmap filtering for everything drawn
        // on this canvas, the children included.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG |
                Paint.FILTER_BITMAP_FLAG));

        super.dispatchDraw(canvas);

        canvas.save();

        arcPaint.setColor(arcColor);
        canvas.drawPath(arcPath, arcPaint);

        canvas.restore();

    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Direction 0 puts the control point above the bottom edge, so the arc rises into the
        // view; any other value puts it below the bounds.
        int sign = arcDirection == 0 ? -1 : 1;

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();


        arcPath.reset();
        arcPath.moveTo(0, measuredHeight);
        // A quadratic curve peaks halfway to its control point, so the doubled offset makes the
        // arc reach exactly arcHeight: height 400 and arcHeight 30 put the control at y 340 and
        // the peak at y 370.
        arcPath.quadTo(measuredWidth / 2, measuredHeight + sign * arcHeight * 2, measuredWidth, measuredHeight);
        // Closing joins the curve's end back to its start along the bottom edge, which gives the
        // region that drawPath fills.
        arcPath.close();
    }
}
