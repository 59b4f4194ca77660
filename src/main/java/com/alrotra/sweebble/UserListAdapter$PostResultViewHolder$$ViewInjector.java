/*
 * Binds the two views of a post-result row to its holder by resource id: inject looks up each view
 * as required, casts it into postsList or tagView, and reset sets both fields back to null.
 */
package com.alrotra.sweebble;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class UserListAdapter$PostResultViewHolder$$ViewInjector implements Injector<UserListAdapter.PostResultViewHolder> {
  @Override
  public void inject(Finder finder, final UserListAdapter.PostResultViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.post_rc_view, "field 'postsList'");
    target.postsList = finder.castView(view, R.id.post_rc_view, "field 'postsList'");
    view = finder.findRequiredView(source, R.id.post_tag, "field 'tagView'");
    target.tagView = finder.castView(view, R.id.post_tag, "field 'tagView'");
  }

  @Override
  public void reset(UserListAdapter.PostResultViewHolder target) {
    target.postsList = null;
    target.tagView = null;
  }
}
