package uk.co.senab.photoview.a;

/**
 * Listener of the two-finger rotation detector g: the angle change and midpoint on each move,
 * and the midpoint when the second finger lifts or the gesture is cancelled.
 */
public interface e
{
	void a(int rotateAngle, int x, int y);

	void a(int x, int y);
}
