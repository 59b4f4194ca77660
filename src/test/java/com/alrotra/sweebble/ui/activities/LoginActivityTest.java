/*
 * Drives LoginActivity through its sign-in and sign-up forms by typing into its fields and
 * clicking its buttons, against the test backend. awaitStarted idles the main looper until the
 * form's background work starts the next activity, which is how each test learns where the flow
 * ended. Failed attempts are checked through the latest toast. Sign-up leads to
 * VerificationActivity, whose controller is kept in a field so tearDown can pause it before
 * resetting the backend.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.VerificationActivity;
import com.alrotra.sweebble.db.PostDataSource;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<VerificationActivity> verification;

    @After
    public void tearDown() throws Exception {
        if (verification != null)
            verification.pause(); // stops the poll's thread
        TestBackend.reset();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The next activity that this one starts, waited for at most the given time. */
    private static Intent awaitStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        // Polls in real time every 50 ms, idling the main looper each round so callbacks posted
        // from background work can run. The loop ends as soon as an intent is popped or the
        // deadline passes; a null at the end fails the test.
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(next);
        return next;
    }

    private static LoginActivity signInWith(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username_field, username);
        type(login, R.id.password_field, password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    private static void signUpWith(LoginActivity login, String username, String email, String phone) {
        // new_account switches the form to sign-up before the sign-up fields are filled in.
        login.findViewById(R.id.new_account).performClick();
        type(login, R.id.full_name, "Name " + username);
        type(login, R.id.username_field, username);
        type(login, R.id.email_field, email);
        type(login, R.id.password_field, TestBackend.PASSWORD);
        type(login, R.id.phone_field, phone);
        login.findViewById(R.id.sign_up).performClick();
    }

    @Test
    public void logInReachesTheMainScreen() throws Exception {
        ParseUser followed = TestBackend.newUser("followed");
        ParseUser user = TestBackend.newUser("login");
        HashMap<String, Object> who = new HashMap<String, Object>();
        who.put("who", followed.getObjectId());
        // The follow is made as the user created last, and logOut then clears the session so the
        // form signs in from nobody.
        ParseCloud.callFunction("follow", who);
        ParseUser.logOut();

        LoginActivity login = signInWith(user.getUsername(), TestBackend.PASSWORD);
        Dialog working = ShadowDialog.getLatestDialog();
        // The progress dialog must be showing while sign-in runs, and gone once the main screen
        // starts.
        assertTrue(working instanceof ProgressDialog && working.isShowing());

        assertEquals(MainActivity.class.getName(), awaitStarted(login, 20000).getComponent().getClassName());
        assertFalse(working.isShowing());
        assertEquals(user.getObjectId(), ParseUser.getCurrentUser().getObjectId());
        PostDataSource db = PostDataSource.getInstance(login);
        // Signing in is expected to copy the user's follows into the local database, which may
        // finish after the main screen has started.
        TestBackend.await(() -> db.isFollowing(followed.getObjectId()));
    }

    @Test
    public void aWrongPasswordAnEmptyFieldOrATakenUsernameStaysWithAMessage() throws Exception {
        ParseUser user = TestBackend.newUser("wrongpw");
        ParseUser.logOut();

        LoginActivity login = signInWith(user.getUsername(), "not-the-password");
        TestBackend.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_field, "");
        login.findViewById(R.id.sign_in).performClick();
        // An empty password is rejected with no wait, so its toast is read at once.
        assertEquals("Please enter your password", ShadowToast.getTextOfLatestToast());

        // Reuses the taken username with a different address, so only the username clashes.
        signUpWith(login, user.getUsername(), "else-" + user.getEmail(), "5550100");
        // The test waits for the toast text to change, because the latest toast is still the
        // empty-password message.
        TestBackend.await(() -> !"Please enter your password".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Account already exists for this username.", ShadowToast.getTextOfLatestToast());

        // None of the failures leaves the screen or signs anyone in.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void signUpReachesVerificationAndAfterTheLinkThePollReachesTheMainScreen() throws Exception {
        String name = TestBackend.uniqueName("signup");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone number is typed with a plus, spaces, brackets and a dash.
        signUpWith(login, name, name + "@example.com", "+1 (555) 010-2030");

        Intent next = awaitStarted(login, 20000);
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(name, user.getUsername());
        // Only its digits are stored: +1 (555) 010-2030 becomes 15550102030.
        assertEquals("15550102030", user.getString("phone"));

        // The poll reads what its previous tick fetched: with the link opened first, its second
        // tick, 30 s on, sees the email verified.
        TestBackend.openVerificationLink(name + "@example.com");
        // Built from the intent that sign-up started, so the screen runs as the app launched it.
        verification = Robolectric.buildActivity(VerificationActivity.class, next).setup();
        // The 45 s limit covers the second tick at 30 s with time to spare.
        assertEquals(MainActivity.class.getName(),
                awaitStarted(verification.get(), 45000).getComponent().getClassName());
    }
}
