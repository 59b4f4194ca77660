// A stand-in for the ad library's com.mopub.mobileads.MoPubView, written from its caller
// FeedFragment: an ad banner view that here shows nothing.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * An empty ad view: it loads and shows no ad and only remembers whether it was destroyed.
 */
public class MoPubView extends FrameLayout {

    private boolean mDestroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the ad; as there is none, the view only notes it.
     */
    public void destroy() {
        mDestroyed = true;
    }
}
