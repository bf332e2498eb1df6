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
    protected OnGestureListener mListener;
    float mLastTouchX;
    float mLastTouchY;

    /**
     * 最小抛物线启动速度
     */
    final float mMinimumVelocity;

    /**
     * 最小拖动距离
     */
    final float mTouchSlop;

    private VelocityTracker mVelocityTracker;
    private boolean mIsDragging;

    public CupcakeGestureDetector( Context context )
    {
        final android.view.ViewConfiguration configuration = android.view.ViewConfiguration.get( context );
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mTouchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Package-visible and non-final, so a subclass in this package can override both getters to read
     * coordinates some other way.
     */
    float getActiveX( MotionEvent ev )
    {
        return ev.getX();
    }

    float getActiveY( MotionEvent ev )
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
        this.mListener = listener;
    }

    @Override
    public boolean isDragging()
    {
        return mIsDragging;
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {
        switch ( event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                // A new tracker is obtained for each gesture and recycled on UP or CANCEL. Every
                // later use is guarded, so a null tracker only turns off fling reporting.
                mVelocityTracker = VelocityTracker.obtain();
                if ( null != mVelocityTracker )
                {
                    mVelocityTracker.addMovement( event );
                }
                else
                {
                    LogManager.getLogger().i( "CupcakeGestureDetector", "Velocity tracker is null" );
                }

                mLastTouchX = getActiveX( event );
                mLastTouchY = getActiveY( event );
                mIsDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float x = getActiveX( event );
                final float y = getActiveY( event );
                // Before dragging starts, the delta is measured from the down point. Afterwards it
                // is measured from the last reported point, so the listener gets step-by-step
                // deltas.
                final float dx = x - mLastTouchX, dy = y - mLastTouchY;

                // Once set, mIsDragging stays true until the next DOWN resets it.
                if ( !mIsDragging )
                {
                    // Use Pythagoras to see if drag length is larger than
                    // touch slop
                    mIsDragging = Math.sqrt( ( dx * dx ) + ( dy * dy ) ) >= mTouchSlop;
                }

                if ( mIsDragging )
                {
                    mListener.onDrag( dx, dy );
                    // Move the anchor so the next MOVE reports only the new movement, not the
                    // total since DOWN.
                    mLastTouchX = x;
                    mLastTouchY = y;

                    if ( null != mVelocityTracker )
                    {
                        mVelocityTracker.addMovement( event );
                    }
                }
                break;

            // CANCEL releases the tracker only, so isDragging() keeps returning the last
            // drag state until the next DOWN.
            case MotionEvent.ACTION_CANCEL:
                if ( null != mVelocityTracker )
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if ( mIsDragging )
                {
                    if ( null != mVelocityTracker )
                    {
                        mLastTouchX = getActiveX( event );
                        mLastTouchY = getActiveY( event );

                        // Compute velocity in pixels per second
                        mVelocityTracker.addMovement( event );
                        // The 1000 unit gives velocity in pixels per second.
                        mVelocityTracker.computeCurrentVelocity( 1000 );
                        final float vX = mVelocityTracker.getXVelocity(), vY = mVelocityTracker.getYVelocity();

                        // If the velocity reaches the minimum fling velocity, call
                        // listener
                        if ( Math.max( Math.abs( vX ), Math.abs( vY ) ) >= mMinimumVelocity )
                        {
                            // The listener gets the negated velocity. For example, vX = -300 and
                            // vY = 100 at a minimum of 50 passes the check (300 >= 50) and reports (300,
                            // -100).
                            mListener.onFling( mLastTouchX, mLastTouchY, -vX, -vY );
                        }
                    }
                }

                // The tracker is recycled on every UP, dragging or not, and nulled so it is never
                // recycled twice.
                if ( null != mVelocityTracker )
                {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }

        // Every event is consumed, whatever its action.
        return true;
    }
}
