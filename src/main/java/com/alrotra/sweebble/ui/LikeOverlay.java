package com.alrotra.sweebble.ui;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hold to like: laid over a post's media, it counts the whole seconds the finger stays down,
 * tells its LikeListener each new count through incremented, and on release hands the seconds
 * held to liked.
 */
public class LikeOverlay extends View {

    private LikeListener listener;
    private long downTime = -1;
    private int seconds = 0;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds = (int) ((SystemClock.uptimeMillis() - downTime) / 1000);
            if (listener != null) {
                listener.incremented(seconds);
            }
            postDelayed(this, 1000 - (SystemClock.uptimeMillis() - downTime) % 1000);
        }
    };

    public LikeOverlay(Context context) {
        super(context);
    }

    public LikeOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(LikeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = SystemClock.uptimeMillis();
                seconds = 0;
                setPressed(true);
                postDelayed(tick, 1000);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (downTime < 0) {
                    return false;
                }
                removeCallbacks(tick);
                setPressed(false);
                downTime = -1;
                // A touch shorter than a second likes nothing.
                if (seconds > 0 && listener != null) {
                    listener.liked(seconds);
                }
                seconds = 0;
                return true;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface LikeListener {
        /** The seconds held so far, each time a new second is reached. */
        void incremented(int incrementValue);

        /** The seconds held, once the finger is lifted. */
        void liked(float value);
    }
}
