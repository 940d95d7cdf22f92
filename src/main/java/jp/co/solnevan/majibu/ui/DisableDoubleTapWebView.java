/*
 * WebView that filters touch events before its normal handling. Events from pointers other than
 * the first are swallowed. Events from the first pointer go through a GestureDetector and then to
 * WebView. A flag and a timestamp can also swallow first-pointer events for the double-tap timeout
 * after the stored time.
 */
package jp.co.solnevan.majibu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * WebView の拡張
 * WebViewで表示されている画像等をダブルタップした場合に
 * WebView自体が拡大縮小されないようにする
 */
public class DisableDoubleTapWebView extends WebView {
    private GestureDetector gestureDetector;
    /**
     * The flag turns suppression on, and the time field marks when the suppression window starts.
     */
    private AtomicBoolean mPreventAction = new AtomicBoolean(false);
    private AtomicLong mPreventActionTime = new AtomicLong(0L);

    public DisableDoubleTapWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }
    public DisableDoubleTapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }
    public DisableDoubleTapWebView(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev){
        final int action = ev.getAction();
        // Gets the index of the pointer this action refers to; e.g. a second finger's
        // ACTION_POINTER_DOWN has index 1, with an id that is normally 1, so it is consumed
        // without reaching WebView.
        final int pointerIndex =
                (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(pointerIndex) == 0) {
            gestureDetector.onTouchEvent(ev);
            if(mPreventAction.get()){
                // ダブルタップイベントが発生してから一定時間をaction無視するようにする
                if(System.currentTimeMillis() - mPreventActionTime.get() <= ViewConfiguration.getDoubleTapTimeout()) {
                    return true;
                }else{
                    mPreventAction.set(false);
                }
            }
            return super.onTouchEvent(ev);
        }else{
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            // Both double-tap hooks return true for every event of a double-tap sequence.
            return true;
        }
        @Override
        public boolean onDoubleTapEvent(MotionEvent ev) {
            return true;
        }

    }
}
