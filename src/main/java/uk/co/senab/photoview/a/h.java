package uk.co.senab.photoview.a;

import android.content.Context;
import android.os.Build;

public final class h
{
    /**
     * Picks the detector by SDK level: CupcakeGestureDetector below 5, b below 8, and c otherwise.
     * The listener is attached before the detector is returned.
     */
    public static d a(Context context, f listener)
    {
        int version = Build.VERSION.SDK_INT;

        d detector;
        if (version < 5)
        {
            detector = new CupcakeGestureDetector(context);
        } else if (version < 8)
        {
            detector = new b(context);
        } else
        {
            detector = new c(context);
        }
        detector.a(listener);
        return detector;
    }
}
