package com.alrotra.sweebble;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrotra.sweebble.parse.Post;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseSession;
import com.parse.ParseUser;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: users on the backend stand-in (stubs/server, started by .ci/run), its mail file,
 * and waiting for the app's background work.
 */
public final class TestBackend {

    public static final String PASSWORD = "secret-pass";
    /** A 1x1 picture, the photo of test posts. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final File MAIL = new File(System.getProperty("sweebble.mail", "stubs/server/mail.log"));

    private TestBackend() {
    }

    /**
     * Runs the main looper until the condition holds, for at most 20 seconds; its clock moves on
     * 20 ms a turn, so that frames (layout, animations) come too.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not reached in time");
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A fresh name, unique across runs against the same database. */
    public static String uniqueName(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000000L, 36);
    }

    /** Signs up a new user, opens its verification link and leaves it signed in. */
    public static ParseUser newUser(String prefix) throws Exception {
        String name = uniqueName(prefix);
        ParseUser user = new ParseUser();
        user.setUsername(name);
        user.setPassword(PASSWORD);
        user.setEmail(name + "@example.com");
        user.put("name", "Name " + name);
        user.signUp();
        openVerificationLink(user.getEmail());
        user.fetch();
        return user;
    }

    /** Saves a post of the signed-in user; with a video when video is not null. */
    public static Post newPost(int color, byte[] video) throws Exception {
        Post post = new Post();
        post.put("photo", new ParseFile("photo.png", PNG));
        post.put("photo_preview", new ParseFile("preview.png", PNG));
        if (video != null)
            post.put("video", new ParseFile("clip.mp4", video));
        post.put("color", color);
        post.save();
        return post;
    }

    /** Calls a cloud function as the signed-in user, with parameters given as key, value, ... */
    public static Object call(String function, Object... params) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < params.length; i += 2)
            map.put((String) params[i], params[i + 1]);
        try {
            return ParseCloud.callFunction(function, map);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the signed-in user's session on the backend (say, it expired) while the app still holds it. */
    public static void endSession() throws Exception {
        bolts.Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();
    }

    /** Signs the given user in, as the app's login does. */
    public static ParseUser logIn(ParseUser user) throws Exception {
        return ParseUser.logIn(user.getUsername(), PASSWORD);
    }

    /** Opens the newest verification link that the mail stand-in wrote for this address. */
    public static void openVerificationLink(String email) throws Exception {
        String link = null;
        for (int i = 0; i < 100 && link == null; i++) {
            if (MAIL.exists())
                for (String line : Files.readAllLines(MAIL.toPath()))
                    if (line.startsWith(email + " "))
                        link = line.substring(email.length() + 1).trim();
            if (link == null)
                Thread.sleep(100);
        }
        if (link == null)
            throw new AssertionError("no mail for " + email);
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.getResponseCode();
        connection.disconnect();
    }

    /**
     * Forgets the Parse SDK's state and the local database, so that the next test's application
     * makes them anew.
     */
    public static void reset() throws Exception {
        java.lang.reflect.Field database = com.alrotra.sweebble.db.PostDataSource.class.getDeclaredField("instance");
        database.setAccessible(true);
        database.set(null, null);
        // The queue of saveEventually is dropped unstopped: its stop needs a connectivity watch
        // that Robolectric never starts.
        java.lang.reflect.Field queue = Parse.class.getDeclaredField("eventuallyQueue");
        queue.setAccessible(true);
        queue.set(null, null);
        java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
        destroy.setAccessible(true);
        destroy.invoke(null);
    }
}
