/*
 * Turns two-finger touch events into rotation steps. Each event's angle comes from the arctangent
 * of the line between the fingers, in whole degrees. On each move, the change since the last angle
 * is sent to the listener, together with the midpoint of the fingers. lastAngle carries over
 * between calls and is reset when a pointer goes down.
 */
package uk.co.senab.photoview.a;

import android.view.MotionEvent;

public class RotateGestureDetector
{

	private OnRotateListener listener;

	private boolean rotating;
	private int lastAngle = 0;

	private void notifyRotateEnd(int x, int y)
	{
		if (listener != null)
			listener.onRotateEnd(x, y);
	}

	private void notifyRotate(int rotateAngle, int x, int y)
	{
		if (listener != null)
			listener.onRotate(rotateAngle, x, y);
	}


	private boolean handleTouchEvent(MotionEvent ev)
	{
		// With any pointer count other than two, the event is ignored and lastAngle and rotating
		// are left unchanged.
		if(ev.getPointerCount()!=2)
			return false;
		// The int cast applies to the sum before the integer division. For example, 101.6 + 200 =
		// 301.6 becomes 301, then 150.
		int currentX = (int) (ev.getX(0) + ev.getX(1)) / 2;
		int currentY = (int) (ev.getY(0) + ev.getY(1)) / 2;
		// tanA=( y1-y2)/(x1-x2)
		int angle = (int) (((Math.atan((ev.getY(0) - ev.getY(1)) / (ev.getX(0) - ev.getX(1)))) * 180) / Math.PI);
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			lastAngle = angle;
			rotating = false;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			lastAngle = angle;
			rotating = false;
			break;

		case MotionEvent.ACTION_UP:
			rotating = false;
			break;

		case MotionEvent.ACTION_MOVE:
			
			rotating = true;
			
			// This is a step since the previous event, not a total. For example, going from 88 to
			// -87 gives -175, which the check below turns into 5.
			int rotate = angle - lastAngle;
			
			// Large jumps come from atan wrapping around at ±90°; replace them with a small step
			if (rotate > 45)
			{
				rotate = -5;
			}
			else if (rotate < -45)
			{
				rotate = 5;
			}
			// Sent only for ACTION_MOVE, even when rotate is 0.
			notifyRotate(rotate, currentX, currentY);
			lastAngle = angle;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			rotating = false;
			// The end is reported when a finger lifts or the gesture is cancelled, using the
			// midpoint taken while two pointers were still counted.
			notifyRotateEnd(currentX, currentY);
			lastAngle = angle;
			break;
		}
		// Returns true for any event with two pointers, including actions the switch does not
		// handle.
		return true;
	}

	public void setOnRotateListener(OnRotateListener listener)
	{
		this.listener = listener;
	}

	public boolean isRotating()
	{
		return rotating;
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		return handleTouchEvent(ev);
	}

}
