/*
 * A round record button that shows recording progress. init reads the background colour, border
 * colour and border width from XML attributes, falling back to resource colours, and reads the
 * time limit from the max_seconds resource. onDraw fills and outlines a circle sized from the
 * padded width. Once setRecordSeconds has given a positive time, it also draws a wedge sweeping
 * clockwise from twelve o'clock and covers its middle with the background colour, so only a ring
 * shows.
 */
package com.alrotra.sweebble.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alrotra.sweebble.R;

public class RecordButton extends View
{
    /**
     * Field initialisers run before init, so these resource colours are the defaults that the XML
     * attributes can override.
     */
    private int backgroundColor = getResources().getColor(R.color.brand_yellow);
    private int recordColor = getResources().getColor(R.color.record_red);
    private int boarderColor = getResources().getColor(R.color.white);
    private Paint backgroundPaint;
    private Paint boarderPaint;
    private Paint recordPaint;
    private float boarderWidth;
    private float seconds = 0;
    private int maxSeconds = 10;

    public RecordButton(Context context)
    {
        super(context);
        init(null, 0);
    }

    public RecordButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, 0);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.RecordButton, defStyle, 0);
        // Border width defaults to 10 pixels.
        backgroundColor = a.getColor(R.styleable.RecordButton_backgroundColor, backgroundColor);
        boarderColor = a.getColor(R.styleable.RecordButton_boarderColor, boarderColor);
        boarderWidth = a.getDimension(R.styleable.RecordButton_boarderWidth, 10);
        a.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boarderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        recordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);
        boarderPaint.setColor(boarderColor);
        boarderPaint.setStyle(Paint.Style.STROKE);
        boarderPaint.setStrokeWidth(boarderWidth);
        recordPaint.setColor(recordColor);
        recordPaint.setStyle(Paint.Style.STROKE);
        recordPaint.setStrokeWidth(boarderWidth);
        recordPaint.setAlpha(200);
        // This replaces the field default of 10 with the configured limit.
        maxSeconds = this.getResources().getInteger(R.integer.max_seconds);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getWidth() - paddingLeft - paddingRight;
        // The circle is centred on the whole view but its radius comes from the width minus
        // horizontal padding; vertical padding only affects the arc's bounds.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, contentWidth / 2, backgroundPaint);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, contentWidth / 2, boarderPaint);

        if (seconds > 0)
        {
            // The sweep is the share of maxSeconds used so far: 2.5 of 10 seconds gives 90
            // degrees, a quarter turn.
            canvas.drawArc(new RectF(paddingLeft, paddingTop, getWidth() - paddingRight, getHeight() - paddingBottom), -90, (360 * (seconds / maxSeconds)), true, recordPaint);
            // Covering the wedge's centre with a circle whose radius is half the border width
            // smaller leaves the progress as a ring over the border.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, (int) (contentWidth - boarderWidth) / 2, backgroundPaint);
        }
    }

    public void setRecordSeconds(float seconds)
    {
        this.seconds = seconds;
        invalidate();
    }
}
