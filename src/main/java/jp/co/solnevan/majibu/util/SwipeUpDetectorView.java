/*
 * Turns fling gestures into calls on an OnDetectSwipeUpListener. Every touch event goes to a
 * GestureDetector, whose onFling checks horizontal travel first and upward travel second.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeUpDetectorView extends View {
	private static final int SWIPE_MIN_DISTANCE = 50;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	private static final int SWIPE_MAX_OFF_PATH = 125;

	private OnDetectSwipeUpListener mOnDetectSwipeUpListener;

	public SwipeUpDetectorView(Context context) {
		super(context);
		// mOnGestureListener is a field initializer, so it is already built when this constructor
		// body runs and the detector gets a non-null listener.
		mGestureDetector = new GestureDetector(context, mOnGestureListener);
	}

	public SwipeUpDetectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, mOnGestureListener);
	}

	public SwipeUpDetectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(context, mOnGestureListener);
	}

	public void setOnDetectSwipeUpListener(OnDetectSwipeUpListener listener) {
		mOnDetectSwipeUpListener = listener;
	}

	private final GestureDetector mGestureDetector;
	private final GestureDetector.SimpleOnGestureListener mOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims ACTION_DOWN, which keeps the rest of the gesture coming to
			// this view; without it onFling never runs.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Distances are raw pixels. A leftward move over 125 is consumed without a
				// callback, and a rightward one calls detectSwipeLeft. Otherwise a rise over 50 at
				// over 200 px/s is a swipe up: y 400 to 320 at -900 gives 80 and 900.
				if (e1.getX() - e2.getX() > SWIPE_MAX_OFF_PATH) {
					return true;
				} else if (e2.getX() - e1.getX() > SWIPE_MAX_OFF_PATH) {
					mOnDetectSwipeUpListener.detectSwipeLeft();
					return false;
				} else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
					mOnDetectSwipeUpListener.detectSwipeUp();
					return false;
				} else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
				}
			} catch (Exception e) {
				// Any exception here, including one from calling a listener that was never set, is
				// only logged, and the fling is reported as handled.
				LogUtil.e("SwipeUpDetectorView", e.getMessage());
			}
			return true;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	public interface OnDetectSwipeUpListener {
		void detectSwipeUp();

		void detectSwipeLeft();
	}
}
