package com.alrotra.sweebble.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrotra.sweebble.R;
import com.parse.ParseFile;
import com.squareup.picasso.Picasso;

/**
 * A user's picture drawn as a circle: loaded from a URL or a ParseFile, or the default picture
 * for a user without one.
 */
public class UserIcon extends ImageView {

    private final Path clip = new Path();

    public UserIcon(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public UserIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * A null URL (a user without a picture) shows the default image.
     */
    public void setURL(String url) {
        if (url == null) {
            setDefaultImage();
            return;
        }
        Picasso.with(getContext()).load(url).into(this);
    }

    public void setParseFile(ParseFile file) {
        setURL(file.getUrl());
    }

    public void setDefaultImage() {
        // A load still running for a user this view showed before must not replace the default.
        Picasso.with(getContext()).cancelRequest(this);
        setImageResource(R.drawable.image_blank);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
