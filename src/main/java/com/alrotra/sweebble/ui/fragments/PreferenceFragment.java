package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

/**
 * Settings: the private account switch, saved to the signed-in user's "private" field on the
 * backend. A private account's posts and followers are seen only by accepted followers, and a new
 * follower sends a request.
 */
public class PreferenceFragment extends Fragment {

	public PreferenceFragment() {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).setFragmentTitle("Settings");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.user_settings, container, false);

		final ParseUser user = ParseUser.getCurrentUser();
		Switch privateSwitch = (Switch) root.findViewById(R.id.checkbox);
		privateSwitch.setChecked(user.getBoolean("private"));
		privateSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(final CompoundButton button, boolean isChecked) {
				user.put("private", isChecked);
				user.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (e != null)
							Toast.makeText(button.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		return root;
	}
}
