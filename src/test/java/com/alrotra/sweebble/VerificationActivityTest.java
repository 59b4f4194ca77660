/*
 * Exercises the screen shown to a user whose email address is not verified yet, against the test
 * backend and the mail log it writes. Each test signs up a fresh user and waits for the first
 * mail. It then drives VerificationActivity through an ActivityController kept in a field, so
 * tearDown can pause it before the backend is reset. One test resends the mail and cancels back to
 * login; the other verifies the address while the screen is paused and expects the main screen
 * once it resumes.
 */
package com.alrotra.sweebble;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alrotra.sweebble.ui.activities.LoginActivity;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VerificationActivityTest {

    /**
     * The log path can be overridden with the sweebble.mail system property; lines are matched by
     * the address they start with.
     */
    private static final File MAIL = new File(System.getProperty("sweebble.mail", "stubs/server/mail.log"));
    private ActivityController<VerificationActivity> controller;

    @After
    public void tearDown() throws Exception {
        if (controller != null)
            controller.pause(); // stops the poll's thread
        TestBackend.reset();
    }

    /** Waits until the mail stand-in has written this many mails to the address. */
    private static void awaitMails(String email, long count) {
        TestBackend.await(() -> {
            try {
                // Matching the address plus a space keeps an address that is a prefix of a longer
                // one from counting its mails. The count must equal the target exactly. An absent
                // log file counts as no mail, and an IOException becomes an AssertionError because
                // the lambda cannot throw checked exceptions.
                return MAIL.exists() && Files.readAllLines(MAIL.toPath()).stream()
                        .filter(l -> l.startsWith(email + " ")).count() == count;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Signs up a new user whose address is not verified yet. */
    private static ParseUser signUp(String prefix) throws Exception {
        String name = TestBackend.uniqueName(prefix);
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword(TestBackend.PASSWORD);
        user.setEmail(name + "@example.com");
        user.signUp();
        // Waiting for the sign-up mail first means a later count of 2 shows that exactly one more
        // mail was sent.
        awaitMails(user.getEmail(), 1);
        return user;
    }

    @Test
    public void sendMailsTheLinkAgainAndCancelReturnsToLogin() throws Exception {
        ParseUser user = signUp("verify");

        controller = Robolectric.buildActivity(VerificationActivity.class).setup();
        VerificationActivity screen = controller.get();
        assertEquals(user.getEmail(), ((TextView) screen.findViewById(R.id.tv_verification_email)).getText().toString());

        screen.findViewById(R.id.bt_verify_send).performClick();
        awaitMails(user.getEmail(), 2);

        screen.findViewById(R.id.bt_verify_cancel).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anAddressVerifiedWhileAwayOpensTheMainScreenOnReturn() throws Exception {
        ParseUser user = signUp("away");
        controller = Robolectric.buildActivity(VerificationActivity.class).setup();
        // The user leaves for the mail app and opens the link there.
        controller.pause();
        TestBackend.openVerificationLink(user.getEmail());
        controller.resume();
        VerificationActivity screen = controller.get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent it fetched, since a local captured
        // by a lambda must be effectively final. getNextStartedActivity pops the intent it
        // returns, so it can only be read once.
        TestBackend.await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
