/*
 * CoordinatorLayout behavior that measures a child into the height its dependencies leave free and
 * keeps its top pinned to the bottom of a dependency. Measuring sums the measured heights of every
 * view the parent lists as a dependency of the child. onDependentViewChanged moves the child again
 * each time a dependency moves, including moves made through translationY.
 */
package elritix.io.component.view;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class BelowAnchorBehavior extends CoordinatorLayout.Behavior<View> {

    public BelowAnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BelowAnchorBehavior() {
        super();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        return super.onLayoutChild(parent, child, layoutDirection);
    }


    /**
     * Measures the child into the height left over after its dependencies.
     */
    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {

        // Only match_parent and wrap_content heights are adjusted; a fixed pixel height falls
        // through to return false and the parent's default measuring.
        final int childLpHeight = child.getLayoutParams().height;

        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT
                || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            final int availableHeight =
                    View.MeasureSpec.getSize(parentHeightMeasureSpec);

            int height = 0;

            final List<View> dependencies = parent.getDependencies(child);

            // Example: a parent height spec of 1000 px and dependencies of 200 and 56 px leave 744
            // px for the child.
            for (int i = 0; i < dependencies.size(); i++) {
                height += dependencies.get(i).getMeasuredHeight();
            }

            // When the dependencies have no measured height yet, the child is left to the parent's
            // default measuring.
            if (height > 0) {

                final int heightMeasureSpec;
                if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT) {
                    // match_parent fills the remaining height exactly
                    heightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(
                                    availableHeight - height, View.MeasureSpec.EXACTLY);
                } else {
                    // Otherwise we'll cap it to the dodge height
                    heightMeasureSpec =
                            View.MeasureSpec.makeMeasureSpec(
                                    availableHeight - height, View.MeasureSpec.AT_MOST);
                }

                // Now measure the child with the correct height
                parent.onMeasureChild(
                        child,
                        parentWidthMeasureSpec,
                        widthUsed,
                        heightMeasureSpec,
                        heightUsed);

                // Returning true tells CoordinatorLayout the child is already measured, so it
                // skips its own measuring of this child.
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Bottom plus translationY follows a dependency moved by translation: bottom 300 with
        // translationY -100 puts the child's top at 200.
        int translationY = (int) (dependency.getBottom() + dependency.getTranslationY());
        // offsetTopAndBottom shifts by a delta, so the current top is subtracted to land exactly
        // on the target.
        child.offsetTopAndBottom(translationY - child.getTop());


        // Returning true reports that the child's position changed.
        return true;
    }
}
