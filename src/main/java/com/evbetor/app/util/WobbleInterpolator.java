package com.evbetor.app.util;

import android.animation.TimeInterpolator;

/**
 * A wobble: three swings that die down over the cycle, ending where they started.
 */
public class WobbleInterpolator implements TimeInterpolator {

    @Override
    public float getInterpolation(float input) {
        // Three sine periods scaled by 1 - t give 0 at both ends. For example, t = 0.25 gives
        // -0.75.
        return (float) (Math.sin(input * 6 * Math.PI) * (1 - input));
    }
}
