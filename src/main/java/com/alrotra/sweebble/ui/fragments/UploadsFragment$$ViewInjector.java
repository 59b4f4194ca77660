/*
 * ButterKnife binder. inject finds the view with id uploadListView in source and casts it into
 * UploadsFragment.list; reset sets that field back to null.
 */
package com.alrotra.sweebble.ui.fragments;

import android.view.View;

/**
 * Binds the views annotated with {@link butterknife.InjectView} in {@link UploadsFragment}.
 */
@SuppressWarnings("all")
public class UploadsFragment$$ViewInjector implements butterknife.ButterKnife.Injector<com.alrotra.sweebble.ui.fragments.UploadsFragment> {
  @Override public void inject(final butterknife.ButterKnife.Finder finder, final com.alrotra.sweebble.ui.fragments.UploadsFragment target, Object source) {
    View view;
    // findRequiredView fails, naming the field in its message, when the layout has no view with
    // this id.
    view = finder.findRequiredView(source, com.alrotra.sweebble.R.id.uploadListView, "field 'list'");
    target.list = finder.castView(view, com.alrotra.sweebble.R.id.uploadListView, "field 'list'");
  }

  @Override public void reset(com.alrotra.sweebble.ui.fragments.UploadsFragment target) {
    target.list = null;
  }
}
