/*
 * Flips the private-account switch on the Settings screen. It checks that the owner's private
 * field on the backend becomes true, and that another user opening the owner's profile sees
 * "Account is private".
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceFragmentTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    /**
     * Fetches the user again by id, so the value read is the server's and not the local object's;
     * a failed fetch fails the test.
     */
    private static boolean isPrivateOnTheBackend(ParseUser user) {
        try {
            return ParseUser.getQuery().get(user.getObjectId()).getBoolean("private");
        } catch (ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void settingsMakeTheAccountPrivateForOthers() throws Exception {
        ParseUser owner = TestBackend.newUser("private");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.await(() -> main.findViewById(R.id.viewpager) != null);
        main.findViewById(R.id.drawer_notification_settings).performClick();
        TestBackend.await(() -> main.findViewById(R.id.checkbox) != null);
        assertEquals("Settings", ((TextView) main.findViewById(R.id.frame_main_title)).getText().toString());

        Switch privateAccount = (Switch) main.findViewById(R.id.checkbox);
        assertFalse(privateAccount.isChecked());
        privateAccount.performClick();
        // The switch click starts the save, and the backend is polled until it reports the account
        // private.
        TestBackend.await(() -> isPrivateOnTheBackend(owner));

        // A second user is created so that the profile is viewed by someone other than its owner.
        TestBackend.newUser("visitor");
        // The intent names ProfileActivity explicitly and passes the owner's id under "user", the
        // same extra that other screens use when opening a profile.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().setClassName("com.alrotra.sweebble", ProfileActivity.class.getName())
                        .putExtra("user", owner.getObjectId())).setup().get();
        TestBackend.await(() -> {
            TextView message = (TextView) profile.findViewById(R.id.no_feed);
            return message != null && message.getVisibility() == View.VISIBLE
                    && "Account is private".equals(message.getText().toString());
        });
    }
}
