/*
 * Coordinator behavior that moves its child each time its dependency changes, keeping the child
 * vertically centered on the dependency's bottom edge.
 */
package elritix.io.component.widget;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class FloatAnchorBehavior extends CoordinatorLayout.Behavior<View> {
    public FloatAnchorBehavior() {
    }

    public FloatAnchorBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float x = dependency.getX();
        float y = dependency.getY();
        float tx = dependency.getTranslationX();
        float ty = dependency.getTranslationY();
        int h = dependency.getMeasuredHeight();
        int h01 = child.getMeasuredHeight();

        // For example, dependency y 100, height 300 and child height 56 give top 372, so half of
        // the child overlaps the dependency.
        int top = (int) (y + h - h01 / 2);
        child.offsetTopAndBottom(top - child.getTop());
        return true;
    }

}
