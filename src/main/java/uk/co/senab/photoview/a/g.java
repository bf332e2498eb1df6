package uk.co.senab.photoview.a;

import android.view.MotionEvent;

/**
 * Tracks the angle of the line between two fingers and reports the change on each move, along with
 * the midpoint.
 */
public class g
{

	private e b;

	private boolean c;
	private int a = 0;

	private void a(int x, int y)
	{
		if (b != null)
			b.a(x, y);
	}

	private void a(int rotateAngle, int x, int y)
	{
		if (b != null)
			b.a(rotateAngle, x, y);
	}


	private boolean b(MotionEvent ev)
	{
		// With any pointer count other than two, the event is ignored and the stored angle and c
		// are left unchanged.
		if(ev.getPointerCount()!=2)
			return false;
		// The sum is cast to int before halving, so the midpoint is truncated.
		int currentX = (int) (ev.getX(0) + ev.getX(1)) / 2;
		int currentY = (int) (ev.getY(0) + ev.getY(1)) / 2;
		// tanA=( y1-y2)/(x1-x2)
		int angle = (int) (((Math.atan((ev.getY(0) - ev.getY(1)) / (ev.getX(0) - ev.getX(1)))) * 180) / Math.PI);
		// When the two x values are equal, the float division gives an infinity and atan gives
		// ±90°. Angles therefore stay within [-90, 90].
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			a = angle;
			c = false;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN:
			a = angle;
			c = false;
			break;

		case MotionEvent.ACTION_UP:
			c = false;
			break;

		case MotionEvent.ACTION_MOVE:
			
			c = true;
			
			// For example, going from 89° to -89° gives -178, which becomes 5.
			int rotate = angle - a;
			
			// Large jumps come from atan wrapping around at ±90°; replace them with a small step
			if (rotate > 45)
			{
				rotate = -5;
			}
			else if (rotate < -45)
			{
				rotate = 5;
			}
			a(rotate, currentX, currentY);
			// Store the angle so each callback carries only the change since the last MOVE.
			a = angle;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			c = false;
			a(currentX, currentY);
			a = angle;
			break;
		}
		return true;
	}

	public void a(e listener)
	{
		this.b = listener;
	}

	public boolean a()
	{
		return c;
	}

	public boolean a(MotionEvent ev)
	{
		return b(ev);
	}

}
