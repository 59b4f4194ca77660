/*
 * Binds PostViewFragment's three like-counter switchers from its layout. inject finds each
 * required view in the source and casts it into the matching field. reset sets the same fields
 * back to null.
 */
package com.alrotra.sweebble.ui.fragments;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.alrotra.sweebble.R;

public class PostViewFragment$$ViewInjector implements Injector<PostViewFragment> {
  @Override public void inject(Finder finder, final PostViewFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, and puts the quoted field description in the
    // error.
    view = finder.findRequiredView(source, R.id.like_hour_switcher, "field 'hourSwitcher'");
    target.hourSwitcher = finder.castView(view, R.id.like_hour_switcher, "field 'hourSwitcher'");
    view = finder.findRequiredView(source, R.id.like_minute_switcher, "field 'minuteSwitcher'");
    target.minuteSwitcher = finder.castView(view, R.id.like_minute_switcher, "field 'minuteSwitcher'");
    view = finder.findRequiredView(source, R.id.like_second_switcher, "field 'secondSwitcher'");
    target.secondSwitcher = finder.castView(view, R.id.like_second_switcher, "field 'secondSwitcher'");
  }

  @Override public void reset(PostViewFragment target) {
    target.hourSwitcher = null;
    target.minuteSwitcher = null;
    target.secondSwitcher = null;
  }
}
