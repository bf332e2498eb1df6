/*
 * FrameLayout that sizes itself and every visible child to a width:height ratio, taken from a
 * "w,h" XML attribute or from setAspectRatio. Whichever side the parent gives exactly wins, and
 * the other side follows from the ratio. An unset or non-positive ratio falls back to plain
 * FrameLayout measuring.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import elritix.io.component.R;

/**
 * Describe: a layout with fixed aspect ratio
 */

public class AspectRatioLayout extends FrameLayout {
    private float ratioWidth;
    private float ratioHeight;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);

        String aspectRatioString = typedArray.getString(R.styleable.AspectRatioLayout_ARL_aspect_ratio);
        // Only two whole numbers joined by a comma are accepted, e.g. "16,9"; "16:9", "1.5,1" or
        // added spaces leave both ratios at 0, which turns the ratio off in onMeasure.
        if (aspectRatioString != null && aspectRatioString.matches("\\d+,\\d+")) {

            String[] dimens = aspectRatioString.split(",");
            ratioWidth = Float.parseFloat(dimens[0]);
            ratioHeight = Float.parseFloat(dimens[1]);
        }


        typedArray.recycle();
    }

    /**
     * Update the view with the given aspect ratio
     */
    public void setAspectRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        // requestLayout makes onMeasure run again with the new ratio.
        requestLayout();
    }

    public float getAspectRatio() {
        // Float division never throws: with no ratio set this is 0/0, which gives NaN, and "16,0"
        // gives Infinity.
        return ratioWidth / ratioHeight;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int parentWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int parentHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentWidthSize =
                MeasureSpec.getSize(widthMeasureSpec);
        int parentHeightSize =
                MeasureSpec.getSize(heightMeasureSpec);


        final int adjustWidth;
        final int adjustHeight;
        // Example: an exact width of 1080 with ratio 16,9 gives (9/16)*1080 = 607.5, truncated to
        // 607.
        if (parentWidthMode == MeasureSpec.EXACTLY) {
            adjustWidth = parentWidthSize;
            adjustHeight = (int) ((ratioHeight / ratioWidth) * adjustWidth);
        } else if (parentHeightMode == MeasureSpec.EXACTLY) {
            adjustHeight = parentHeightSize;
            adjustWidth = (int) ((ratioWidth / ratioHeight) * parentHeightSize);
        } else {
            // When neither side is exact, the layout and its children are measured at zero by
            // zero.
            adjustWidth = 0;
            adjustHeight = 0;
        }


        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // Each child is measured against the layout's full size as an exact parent spec,
                // minus padding and the child's margins, so the child's own width and height
                // params still apply inside that box.
                measureChildWithMargins(child,
                        MeasureSpec.makeMeasureSpec(adjustWidth,
                                MeasureSpec.EXACTLY),
                        0,
                        MeasureSpec.makeMeasureSpec(adjustHeight,
                                MeasureSpec.EXACTLY),
                        0);
            }
        }
        setMeasuredDimension(adjustWidth, adjustHeight);
    }


}
