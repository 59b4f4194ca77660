/*
 * Binds the overlay field of a MediaViewActivity to the required view with id overlay_container
 * when inject is called, and sets that field back to null when reset is called.
 */
package com.alrotra.sweebble.ui.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.alrotra.sweebble.R;

public class MediaViewActivity$$ViewInjector implements ButterKnife.Injector<MediaViewActivity> {
  @Override public void inject(ButterKnife.Finder finder, MediaViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.overlay_container, "field 'overlay'");
    target.overlay = finder.castView(view, R.id.overlay_container, "field 'overlay'");
  }

  @Override public void reset(MediaViewActivity target) {
    target.overlay = null;
  }
}
