/*
 * Signs in a new user, opens MainActivity, stores one followed id in the local database and one
 * flag in the "sweebble" preferences, then taps the drawer's sign-out entry. It then checks four
 * things: the next activity is LoginActivity, Parse has no current user, the following set is
 * empty and those preferences are empty.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void signOutFromTheDrawerReturnsToLoginWithTheFollowingTableEmpty() throws Exception {
        TestBackend.newUser("signout");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the view pager before the setup below, so the database and preference writes
        // happen on a built main screen.
        TestBackend.await(() -> main.findViewById(R.id.viewpager) != null);
        main.getDB().setFollowing("someFollowedId", true);
        // commit writes synchronously, so the flag is stored before the click, and the empty check
        // at the end shows that sign-out removed it.
        main.getSharedPreferences("sweebble", 0).edit().putBoolean("media_view_overlay", true).commit();

        main.findViewById(R.id.drawer_notification_sign_out).performClick();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
        assertTrue(main.getDB().getFollowingIds().isEmpty());
        assertTrue(main.getSharedPreferences("sweebble", 0).getAll().isEmpty());
    }
}
