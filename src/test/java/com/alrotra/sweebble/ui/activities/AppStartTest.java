/*
 * Checks where the launcher activity goes at start-up. With no Parse user signed in, it starts
 * LoginActivity straight after setup. With a user signed in, it builds the main screen and shows
 * the user's name, prefixed with @, in the drawer.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void withNobodySignedInTheLauncherOpensLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withAUserSignedInTheLauncherShowsTheMainScreen() throws Exception {
        ParseUser user = TestBackend.newUser("start");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test waits for the view pager, so the drawer text is read only after the main screen
        // has built its pages.
        TestBackend.await(() -> activity.findViewById(R.id.viewpager) != null);
        assertEquals("@" + user.getUsername(),
                ((TextView) activity.findViewById(R.id.drawer_notification_profile_image_username)).getText().toString());
    }
}
