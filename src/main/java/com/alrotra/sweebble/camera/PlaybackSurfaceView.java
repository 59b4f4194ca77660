/*
 * A SurfaceView that always measures itself square, using the offered width for both sides; init
 * does nothing.
 */
package com.alrotra.sweebble.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PlaybackSurfaceView extends SurfaceView
{

    public PlaybackSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(attrs, 0);
    }

    public PlaybackSurfaceView(Context context)
    {
        super(context);

        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle)
    {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // getSize ignores the spec mode, so AT_MOST and EXACTLY both give the full offered width,
        // and the height the parent chose is overridden.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
    }
}
