package com.alrotra.sweebble.ui.fragments;

import android.view.View;
import android.widget.TextSwitcher;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class PostViewFragment$$ViewInjector implements Injector<PostViewFragment> {
  /**
   * findRequiredView throws when the layout lacks the view, so all three switchers are non-null
   * after inject.
   */
  @Override public void inject(Finder finder, final PostViewFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131493125, "field 'hourSwitcher'");
    target.hourSwitcher = finder.castView(view, 2131493125, "field 'hourSwitcher'");
    view = finder.findRequiredView(source, 2131493127, "field 'minuteSwitcher'");
    target.minuteSwitcher = finder.castView(view, 2131493127, "field 'minuteSwitcher'");
    view = finder.findRequiredView(source, 2131493129, "field 'secondSwitcher'");
    target.secondSwitcher = finder.castView(view, 2131493129, "field 'secondSwitcher'");
  }

  /**
   * Clears the view references once the fragment's views are gone.
   */
  @Override public void reset(PostViewFragment target) {
    target.hourSwitcher = null;
    target.minuteSwitcher = null;
    target.secondSwitcher = null;
  }
}
