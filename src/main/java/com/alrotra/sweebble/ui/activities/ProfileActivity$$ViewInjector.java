/*
 * Binds three views of a ProfileActivity by id. The typed inject looks each view up as required
 * through the Finder and casts it for the two typed fields. The typed reset sets the same three
 * fields to null. The untyped Injector overloads cast the target and delegate to the typed
 * versions.
 */
package com.alrotra.sweebble.ui.activities;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.alrotra.sweebble.R;

@SuppressWarnings("unchecked")
public class ProfileActivity$$ViewInjector implements Injector {

	@SuppressWarnings("unused")
	public void inject(final Finder finder, final ProfileActivity target, Object source) {
		View view;

		// The quoted field name is the description the Finder uses to report a view that is
		// absent.
		view = finder.findRequiredView(source, R.id.liked_for_image, "field 'likedForImage'");
		target.likedForImage = view;

		view = finder.findRequiredView(source, R.id.actionbar_profile_name, "field 'actionUsername'");
		target.actionUsername = finder.castView(view, R.id.actionbar_profile_name, "field 'actionUsername'");

		view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
		target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
	}

	@Override
	public void inject(Finder finder, Object target, Object source) {
		inject(finder, (ProfileActivity) target, source);
	}

	@SuppressWarnings("unused")
	public void reset(final ProfileActivity target) {
		target.likedForImage = null;
		target.actionUsername = null;
		target.tabLayout = null;
	}

	@Override
	public void reset(Object target) {
		reset((ProfileActivity) target);
	}
}
