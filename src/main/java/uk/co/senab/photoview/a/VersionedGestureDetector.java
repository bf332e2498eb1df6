package uk.co.senab.photoview.a;

import android.content.Context;
import android.os.Build;

import uk.co.senab.photoview.gestures.EclairGestureDetector;
import uk.co.senab.photoview.gestures.FroyoGestureDetector;
import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

public final class VersionedGestureDetector
{
    /**
     * Picks the detector by SDK level: Cupcake below 5, Eclair below 8, and Froyo otherwise.
     * The listener is attached before the detector is returned.
     */
    public static GestureDetector newInstance(Context context, OnGestureListener listener)
    {
        int version = Build.VERSION.SDK_INT;

        GestureDetector detector;
        // ECLAIR is level 5 and FROYO level 8, the thresholds the doc above names.
        if (version < Build.VERSION_CODES.ECLAIR)
        {
            detector = new CupcakeGestureDetector(context);
        } else if (version < Build.VERSION_CODES.FROYO)
        {
            detector = new EclairGestureDetector(context);
        } else
        {
            detector = new FroyoGestureDetector(context);
        }
        // The listener is set the same way whichever detector was chosen.
        detector.setOnGestureListener(listener);
        return detector;
    }
}
