/*
 * Turns fling gestures into four swipe directions. The axis with the larger travel wins, and a
 * swipe fires only when both the travel and the fling speed on that axis exceed 100.
 */
package fr.jalrevan.pxnav.views.datas;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PXNavOnSwipeListener extends GestureDetector.SimpleOnGestureListener {

	public interface SwipeDelegate {
		void onSwipeTop();
		void onSwipeBottom();
		void onSwipeLeft();
		void onSwipeRight();
	}
	
	private SwipeDelegate delegate;
	
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;
	
	public PXNavOnSwipeListener(SwipeDelegate delegate) {
		this.delegate = delegate;
	}
	
	public void destroy() {
		this.delegate = null;
	}
	
	
	@Override
	public boolean onFling(MotionEvent e1,  MotionEvent e2, float velocityX, float velocityY) {
		// A tie in travel goes to the vertical axis. For example, dx 150 and dy -40 at 300 px/s
		// calls onSwipeRight. Any exception, such as one from a delegate cleared by destroy, is
		// printed and gives false.
		boolean result = false;
		try {
			float diffY = e2.getY() - e1.getY();
			float diffX = e2.getX() - e1.getX();
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffX > 0) {
						delegate.onSwipeRight();
					} else {
						delegate.onSwipeLeft();
					}
				}
			} else {
				if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
					if (diffY > 0) {
						delegate.onSwipeBottom();
					} else {
						delegate.onSwipeTop();
					}
				}
			}
			result = true;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}

}
