package uk.co.senab.photoview.a;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import uk.co.senab.photoview.gestures.GestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;
import uk.co.senab.photoview.log.LogManager;

/**
 * Single-pointer drag and fling detector working on raw event coordinates. Drags are reported only
 * after the finger has moved at least the touch slop from the down point.
 */
public class CupcakeGestureDetector implements GestureDetector
{
    protected OnGestureListener a_4;
    float b;
    float c;

    /**
     * 最小抛物线启动速度
     */
    final float e;

    /**
     * 最小拖动距离
     */
    final float d;

    private VelocityTracker f;
    private boolean g;

    public CupcakeGestureDetector( Context context )
    {
        final android.view.ViewConfiguration configuration = android.view.ViewConfiguration.get( context );
        e = configuration.getScaledMinimumFlingVelocity();
        d = configuration.getScaledTouchSlop();
    }

    /**
     * Package-visible and non-final, so a subclass in this package can override a and b to read
     * coordinates some other way.
     */
    float a( MotionEvent ev )
    {
        return ev.getX();
    }

    float b( MotionEvent ev )
    {
        return ev.getY();
    }

    @Override
    public boolean isScaling()
    {
        return false;
    }

    @Override
    public void setOnGestureListener( OnGestureListener listener )
    {
        this.a_4 = listener;
    }

    @Override
    public boolean isDragging()
    {
        return g;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                // A new tracker is obtained for each gesture and recycled on UP or CANCEL. Every
                // later use is guarded, so a null tracker only turns off fling reporting.
                f = VelocityTracker.obtain();
                if ( null != f )
                {
                    f.addMovement( event );
                }
                else
                {
                    LogManager.getLogger().i( "CupcakeGestureDetector", "Velocity tracker is null" );
                }

                b = a( event );
                c = b( event );
                g = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = a( event );
                final float y = b( event );
                // Before dragging starts, the delta is measured from the down point. Afterwards it
                // is measured from the last reported point, so the listener gets step-by-step
                // deltas.
                final float dx = x - b, dy = y - c;

                // Once set, g stays true until the next DOWN resets it.
                if ( !g )
                {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    g = Math.sqrt( ( dx * dx ) + ( dy * dy ) ) >= d;
                }

                if ( g )
                {
                    a_4.onDrag( dx, dy );
                    // Move the anchor so the next MOVE reports only the new movement, not the
                    // total since DOWN.
                    b = x;
                    c = y;

                    if ( null != f )
                    {
                        f.addMovement( event );
                    }
                }
                break;

            // CANCEL releases the tracker but leaves g as it was, so b() keeps returning the last
            // drag state until the next DOWN.
            case MotionEvent.ACTION_CANCEL:
                if ( null != f )
                {
                    f.recycle();
                    f = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if ( g )
                {
                    if ( null != f )
                    {
                        b = a( event );
                        c = b( event );

                        // Compute velocity in pixels per second
                        f.addMovement( event );
                        // The 1000 unit gives velocity in pixels per second.
                        f.computeCurrentVelocity( 1000 );
                        final float vX = f.getXVelocity(), vY = f.getYVelocity();

                        // If the velocity reaches the minimum fling velocity, call
                        // listener
                        if ( Math.max( Math.abs( vX ), Math.abs( vY ) ) >= e )
                        {
                            // The listener gets the negated velocity. For example, vX = -300 and
                            // vY = 100 with e = 50 passes the check (300 >= 50) and reports (300,
                            // -100).
                            a_4.onFling( b, c, -vX, -vY );
                        }
                    }
                }

                // The tracker is recycled on every UP, dragging or not, and nulled so it is never
                // recycled twice.
                if ( null != f )
                {
                    f.recycle();
                    f = null;
                }
                break;
        }

        // Every event is consumed, whatever its action.
        return true;
    }
}
