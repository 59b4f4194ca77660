package com.alrotra.sweebble.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alrotra.sweebble.db.LocalPost;

/**
 * An ImageView that remembers the post whose picture it shows, so an adapter can tell whether a
 * recycled view already shows the post it is being bound to.
 */
public class PostImageView extends ImageView {

    public LocalPost post;

    public PostImageView(Context context) {
        super(context);
    }

    public PostImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
