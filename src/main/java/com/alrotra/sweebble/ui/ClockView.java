/*
 * setDisplayTime stores the hour and minute of a Date and requests a redraw. onDraw sizes a ring
 * and two hands to half of the view's smaller side, and draws them with a single stroked paint.
 */
package com.alrotra.sweebble.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alrotra.sweebble.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A small clock face whose hands show the time of day a post was made.
 */
public class ClockView extends View {

    private Paint paint;
    private int hour = 0, minute = 0;

    public ClockView(Context context) {
        super(context);
        init();
    }

    public ClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(getResources().getColor(R.color.str_time));
    }

    public void setDisplayTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // HOUR is the 12-hour field (0 to 11), so 15:40 gives 3, which is all a 12-hour dial
        // needs.
        hour = c.get(Calendar.HOUR);
        minute = c.get(Calendar.MINUTE);
        // The time as text too, for accessibility.
        setContentDescription(new SimpleDateFormat("HH:mm").format(date));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStrokeWidth(r / 8);
        // The ring is pulled in by one stroke width, so the stroke, centred on the circle, stays
        // inside the view. For a 96 px view, r is 48, the stroke 6, the ring radius 42 and its
        // outer edge 45.
        r -= r / 8;
        canvas.drawCircle(cx, cy, r, paint);

        // 12 o'clock is straight up; the hour hand also moves with the minutes.
        double minuteAngle = Math.toRadians(minute * 6);
        // 30 degrees per hour plus half a degree per minute: 3:40 gives 90 + 20 = 110 degrees.
        double hourAngle = Math.toRadians(hour * 30 + minute / 2f);
        // Using sin for x and minus cos for y makes 0 degrees point up and angles grow clockwise,
        // since canvas y grows downward.
        canvas.drawLine(cx, cy, cx + (float) Math.sin(minuteAngle) * r * 0.8f,
                cy - (float) Math.cos(minuteAngle) * r * 0.8f, paint);
        canvas.drawLine(cx, cy, cx + (float) Math.sin(hourAngle) * r * 0.5f,
                cy - (float) Math.cos(hourAngle) * r * 0.5f, paint);
    }
}
