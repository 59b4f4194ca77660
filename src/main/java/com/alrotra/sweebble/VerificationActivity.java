/*
 * Screen shown while the signed-in Parse user's email awaits verification. While it is in the
 * foreground it polls every 30 seconds on one background thread, refetching the user and opening
 * MainActivity once emailVerified is true. onResume starts a fresh scheduler and onPause shuts it
 * down. Cancel goes to LoginActivity, and send re-saves the current email in the background.
 */
package com.alrotra.sweebble;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alrotra.sweebble.ui.activities.LoginActivity;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerificationActivity extends Activity {
	
	private ScheduledExecutorService scheduler;
	ParseUser currentUser;

	public void check() {
		// Fetched here, on the scheduler thread, so that the flag read below is the fresh one.
		try {
			currentUser.fetch();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (currentUser.getBoolean("emailVerified")) {
			// Stops further polls before leaving the screen.
			scheduler.shutdown();
			Intent intent =
			        new Intent(this, MainActivity.class);
			    // The new screen is not kept in the back stack.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			    startActivity(intent);
		} 

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_verification);

		// A signed-in user must exist, or the next line throws.
		currentUser = ParseUser.getCurrentUser();
		((TextView) findViewById(R.id.tv_verification_email)).setText(currentUser.getEmail());

		findViewById(R.id.bt_verify_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =
				        new Intent(VerificationActivity.this, LoginActivity.class);
				    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				    startActivity(intent);

			}
		});

		findViewById(R.id.bt_verify_send).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentUser.setEmail(currentUser.getEmail());
				currentUser.saveInBackground();
				
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_verification, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings)
			return true;
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Polling starts again each time the screen returns, e.g. from the mail app.
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// Zero initial delay makes the first check run at once.
		scheduler.scheduleAtFixedRate
			(new Runnable() {
			  public void run() { check(); }
			}, 0, 30, TimeUnit.SECONDS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends polling while the screen is hidden; the shut-down scheduler is not reused, since
		// onResume makes a new one.
		scheduler.shutdown();
	}
}
