/*
 * Lays out three fixed-size children in a FlowLayout 110 px wide with 10 px horizontal and 5 px
 * vertical spacing. The check is that rows wrap when the next child no longer fits, and that a
 * later row starts below the tallest child of the row above it. A tap inside the second child must
 * then reach the item click listener with that child and its position.
 */
package elritix.io.component.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlowLayoutTest {

    /**
     * Gives a child fixed layout params, so its measured size equals width and height.
     */
    private static View child(Context context, int width, int height) {
        View view = new View(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    @Test
    public void childrenWrapIntoRowsAndTapsReportTheChild() {
        Context context = RuntimeEnvironment.getApplication();
        FlowLayout layout = new FlowLayout(context);
        // The spacing fields are set directly, before measuring.
        layout.horizontalSpacing = 10;
        layout.verticalSpacing = 5;
        View a = child(context, 60, 20);
        View b = child(context, 30, 30);
        View c = child(context, 50, 10);
        layout.addView(a);
        layout.addView(b);
        layout.addView(c);

        // The width is exact and the height unspecified, so the layout picks its own height.
        layout.measure(View.MeasureSpec.makeMeasureSpec(110, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight());

        // a and b share the first row (60 + 10 + 30 = 100); c no longer fits and starts row two,
        // below the first row's tallest child.
        assertEquals(70, b.getLeft());
        assertEquals(0, b.getTop());
        assertEquals(0, c.getLeft());
        // Row two starts below the 30 px child b plus 5 px spacing: 30 + 5 = 35.
        assertEquals(35, c.getTop());
        // 35 + 10 for the height of c gives 45.
        assertEquals(45, layout.getMeasuredHeight());

        final View[] tapped = new View[1];
        final int[] position = {-1};
        layout.setItemClickListener((parent, view, pos) -> {
            tapped[0] = view;
            position[0] = pos;
        });
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point form a tap; (80, 10) falls inside b's box, 70 to 100
        // across and 0 to 30 down.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 80, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 80, 10, 0));
        assertSame(b, tapped[0]);
        // Position 1 is b's index among the children.
        assertEquals(1, position[0]);
    }
}
