/*
 * An OpenGL ES 2.0 surface that is as tall as it is wide. Both constructors request a version 2
 * context, and measuring replaces the parent's result with a square sized from the width spec.
 */
package com.alrotra.sweebble.camera;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;

public class CameraSurfaceView extends GLSurfaceView 
{

    public CameraSurfaceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(attrs, 0);
    }

    public CameraSurfaceView(Context context)
    {
        super(context);

        init(null, 0);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        // This must run before setRenderer, because GLSurfaceView rejects the call once a renderer
        // is set.
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, width);
        Log.v("CameraTexture", "width found to be " + width);
    }
}
