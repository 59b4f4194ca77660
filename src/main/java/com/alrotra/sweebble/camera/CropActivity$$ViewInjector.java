/*
 * A ButterKnife injector for CropActivity. inject finds the rotate-left, rotate-right and root
 * views by id in the source, casts them and stores them in the target's fields, and fails if any
 * is absent. reset sets those same three fields back to null.
 */
package com.alrotra.sweebble.camera;

import android.view.View;

import butterknife.ButterKnife;

import com.alrotra.sweebble.R;

public class CropActivity$$ViewInjector implements ButterKnife.Injector<CropActivity>
{
  @Override
  public void inject(ButterKnife.Finder finder, final com.alrotra.sweebble.camera.CropActivity target, Object source)
  {
    View view;
    // The description string only labels the error raised when the view is missing or has the
    // wrong type.
    view = finder.findRequiredView(source, R.id.rotateL, "field 'rotateLeft'");
    target.rotateLeft = finder.castView(view, R.id.rotateL, "field 'rotateLeft'");
    view = finder.findRequiredView(source, R.id.rotateR, "field 'rotateRight'");
    target.rotateRight = finder.castView(view, R.id.rotateR, "field 'rotateRight'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
  }

  @Override
  public void reset(com.alrotra.sweebble.camera.CropActivity target)
  {
    target.rotateLeft = null;
    target.rotateRight = null;
    target.root = null;
  }
}
