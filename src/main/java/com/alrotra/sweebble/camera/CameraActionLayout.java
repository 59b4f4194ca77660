/*
 * A LinearLayout built only from code, since it has just the Context constructor; draw passes
 * straight to the parent.
 */
package com.alrotra.sweebble.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.LinearLayout;

public class CameraActionLayout extends LinearLayout
{
    public CameraActionLayout(Context context)
    {
        super(context);
    }

    @Override
    public void draw(Canvas canvas)
    {
        super.draw(canvas);
    }
}
