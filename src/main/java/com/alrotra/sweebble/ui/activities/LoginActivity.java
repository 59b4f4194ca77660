package com.alrotra.sweebble.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.alrotra.sweebble.DialogHelper;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.VerificationActivity;
import com.alrotra.sweebble.db.PostDataSource;
import com.parse.FunctionCallback;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import java.util.HashMap;
import java.util.List;

/**
 * Signs a user in (activity_login) or up (activity_new_account). A user whose email is verified
 * goes on to MainActivity, any other to VerificationActivity; on a failure the backend's or the
 * form's message is shown and the form stays.
 */
public class LoginActivity extends Activity implements OnClickListener {

	private ProgressDialog working;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showSignIn();
	}

	private void showSignIn() {
		setContentView(R.layout.activity_login);
		findViewById(R.id.sign_in).setOnClickListener(this);
		findViewById(R.id.new_account).setOnClickListener(this);
	}

	private void showSignUp() {
		setContentView(R.layout.activity_new_account);
		findViewById(R.id.sign_up).setOnClickListener(this);
		findViewById(R.id.sign_in_text).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_in:
			signIn();
			break;
		case R.id.new_account:
			showSignUp();
			break;
		case R.id.sign_in_text:
			showSignIn();
			break;
		case R.id.sign_up:
			signUp();
			break;
		}
	}

	/**
	 * The text of a form field, trimmed unless it is the password; null, after telling the user,
	 * when it is empty.
	 */
	private String field(int id, String name) {
		String text = ((EditText) findViewById(id)).getText().toString();
		if (id != R.id.password_field)
			text = text.trim();
		if (text.length() == 0) {
			showMessage("Please enter your " + name);
			findViewById(id).requestFocus();
			return null;
		}
		return text;
	}

	private void signIn() {
		String username = field(R.id.username_field, "username");
		if (username == null) return;
		String password = field(R.id.password_field, "password");
		if (password == null) return;

		working = DialogHelper.createWorkingDialog(this, "Signing in", "Please wait...");
		working.show();
		ParseUser.logInInBackground(username, password, new LogInCallback() {
			@Override
			public void done(ParseUser user, ParseException e) {
				working.dismiss();
				if (e != null)
					showMessage(e.getMessage());
				else {
					loadFollowing(user);
					openApp(user);
				}
			}
		});
	}

	/**
	 * Fills the local following table, which user rows and @-suggestions read, with the users
	 * this account follows.
	 */
	private void loadFollowing(ParseUser user) {
		final PostDataSource db = PostDataSource.getInstance(this);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("user", user.getObjectId());
		params.put("following", false);
		ParseCloud.callFunctionInBackground("getUsersUsers", params, new FunctionCallback<List<ParseUser>>() {
			@Override
			public void done(List<ParseUser> users, ParseException e) {
				if (e != null)
					return;
				String[] ids = new String[users.size()];
				for (int i = 0; i < ids.length; i++)
					ids[i] = users.get(i).getObjectId();
				db.open();
				db.setFollowingIds(ids);
			}
		});
	}

	private void signUp() {
		String name = field(R.id.full_name, "full name");
		if (name == null) return;
		String username = field(R.id.username_field, "username");
		if (username == null) return;
		String email = field(R.id.email_field, "email");
		if (email == null) return;
		String password = field(R.id.password_field, "password");
		if (password == null) return;
		String phone = field(R.id.phone_field, "phone number");
		if (phone == null) return;

		final ParseUser user = new ParseUser();
		user.setUsername(username);
		user.setPassword(password);
		user.setEmail(email);
		user.put("name", name);
		// Digits only: Find Friends' getUsersFromNumbers matches a contact's number by its digits.
		user.put("phone", phone.replaceAll("[^0-9]", ""));

		working = DialogHelper.createWorkingDialog(this, "Creating your account", "Please wait...");
		working.show();
		user.signUpInBackground(new SignUpCallback() {
			@Override
			public void done(ParseException e) {
				working.dismiss();
				if (e != null)
					showMessage(e.getMessage());
				else
					openApp(user);
			}
		});
	}

	/**
	 * A new account's email is never verified yet, so sign up always leads to VerificationActivity.
	 */
	private void openApp(ParseUser user) {
		Intent i = new Intent(this, user.getBoolean("emailVerified") ? MainActivity.class : VerificationActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
		finish();
	}

	private void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
