package com.alrotra.sweebble.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that hands every event to its LongTouchListener's onTouch (which passes it on
 * to the view itself), and tells it when a long press starts (longTouchStarted) and when the finger
 * is lifted after one (longTouchEnded).
 */
public class TouchListener implements View.OnTouchListener {

    public interface LongTouchListener {
        void onTouch(MotionEvent event);

        void longTouchStarted();

        void longTouchEnded();
    }

    final LongTouchListener listener;
    final GestureDetector detector;
    /**
     * True from the long press until the lift.
     */
    boolean longTouch = false;

    public TouchListener(Context context, LongTouchListener listener) {
        this.listener = listener;
        this.detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                longTouch = true;
                TouchListener.this.listener.longTouchStarted();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The listener sees the lift while the long touch is still on, then it is ended.
        listener.onTouch(event);
        detector.onTouchEvent(event);

        int action = event.getActionMasked();
        if (longTouch && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longTouch = false;
            listener.longTouchEnded();
        }
        // The listener has handed the event to the view already.
        return true;
    }
}
