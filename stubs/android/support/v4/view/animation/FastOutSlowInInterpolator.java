// Stand-in for android.support.v4.view.animation.FastOutSlowInInterpolator (support-core-ui): the
// material standard curve, cubic Bezier (0.4, 0) (0.2, 1), through the framework PathInterpolator.
package android.support.v4.view.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public class FastOutSlowInInterpolator implements Interpolator {
    /**
     * Computes the exact curve, unlike the support class's lookup table.
     */
    private final PathInterpolator mCurve = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    public FastOutSlowInInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        return mCurve.getInterpolation(input);
    }
}
