package uk.co.senab.photoview.a;

/**
 * Listener of RotateGestureDetector: the angle change and midpoint on each move,
 * and the midpoint when the second finger lifts or the gesture is cancelled.
 */
public interface OnRotateListener
{
	/**
	 * The angle is in whole degrees since the previous move; x and y are the truncated midpoint.
	 */
	void onRotate(int rotateAngle, int x, int y);

	void onRotateEnd(int x, int y);
}
