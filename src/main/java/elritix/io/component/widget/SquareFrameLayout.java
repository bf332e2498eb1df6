/*
 * Frame layout whose height is limited to its width.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout {
    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Takes the width spec's size for EXACTLY or AT_MOST and uses it as the height cap; for
        // example, width 300 allows a height of at most 300.
        int size = resolveSize(Integer.MAX_VALUE, widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
    }
}
