package cn.xs8.app.reader.ui.graphics;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * A GestureDetector that also reports the end of every touch (onUp), with the down event and the
 * finger's speed at the end, so a page turn can be finished or undone.
 */
public class GestureDetectorCompat {

	public interface CustomOnGestureListener extends GestureDetector.OnGestureListener {
		void onUp(MotionEvent down, MotionEvent up, float velocityX, float velocityY);
	}

	private final GestureDetector detector;
	private final CustomOnGestureListener listener;
	private VelocityTracker velocityTracker;
	private MotionEvent down;

	public GestureDetectorCompat(Context context, CustomOnGestureListener listener) {
		this.listener = listener;
		this.detector = new GestureDetector(context, listener);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			if (down != null) {
				down.recycle();
			}
			down = MotionEvent.obtain(event);
		}
		boolean handled = detector.onTouchEvent(event);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			velocityTracker.computeCurrentVelocity(1000);
			listener.onUp(down, event, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
			velocityTracker.recycle();
			velocityTracker = null;
			handled = true;
		}
		return handled;
	}
}
