/*
 * Fakes the phone's contacts with a provider that returns three phone rows, then creates a user
 * whose stored phone matches one contact's number written in another format. It checks the Find
 * Friends list: the registered contact comes first with a follow button, and Bob comes last with
 * an invite button that starts an SMS intent. Following that contact must make the backend's
 * getUser report following_user. The static number fields carry each run's numbers from the test
 * into the provider.
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindFriendsFragmentTest {

    /** The phone's contacts, by display name: one a user of the app, one not, one without a number. */
    static String friendNumber, strangerNumber;

    /** The contacts provider's phone numbers, as the phone's contacts app keeps them. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can serve queries from
            // it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the phone content URI gets rows; any other URI gets an empty cursor with the
            // same three columns. Carol's number is null, so Alice and Bob are the only rows that
            // can match a user or be invited.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI});
            if (uri.equals(Phone.CONTENT_URI)) {
                cursor.addRow(new Object[]{"Alice", friendNumber, null});
                cursor.addRow(new Object[]{"Bob", strangerNumber, null});
                cursor.addRow(new Object[]{"Carol", null, null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void registeredContactsComeFirstToFollowAndTheRestGetAnInvite() throws Exception {
        // Taking nanoTime modulo ten billion gives up to ten digits, which change from run to run.
        // For example, "5551234567" gives Alice "+1 555-1234567" while the friend stores
        // "+15551234567", and the test expects these to match despite the space and the dash.
        String digits = String.valueOf(System.nanoTime() % 10000000000L);
        friendNumber = "+1 " + digits.substring(0, 3) + "-" + digits.substring(3);
        // Bob's number uses the same digits behind +44, and the test expects him shown as a
        // non-user, so his row must not match the friend's +1 number.
        strangerNumber = "+44 " + digits;
        final ParseUser friend = TestBackend.newUser("friend");
        friend.put("phone", "+1" + digits);
        friend.save();
        TestBackend.newUser("me");
        // The provider is registered under the contacts authority before the activity is built, so
        // the fragment's contact query reaches Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.drawer_notification_find_friends).performClick();
        TestBackend.await(() -> main.findViewById(R.id.contact_list) != null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.contact_list);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Find Friends", ((TextView) main.findViewById(R.id.frame_main_title)).getText().toString());

        View first = row(list, 0);
        // The registered contact's id field shows the app username, while Bob's row shows his
        // phone number in the same field.
        assertEquals("@" + friend.getUsername(), text(first, R.id.tv_user_id));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_user_follow).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_invite).getVisibility());
        View last = row(list, 2);
        assertEquals("Bob", text(last, R.id.tv_user_name));
        assertEquals(strangerNumber, text(last, R.id.tv_user_id));
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_invite).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.iv_user_follow).getVisibility());

        // The invite click must start an SENDTO intent whose data is an smsto: URI holding Bob's
        // number exactly as the contacts gave it.
        last.findViewById(R.id.iv_invite).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + strangerNumber), sms.getData());

        first.findViewById(R.id.iv_user_follow).performClick();
        // Idling the main looper 600 ms lets the follow click's view change run before the
        // following icon's visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_user_following).getVisibility());
        // Polls the backend until getUser reports following_user for the friend; a failing cloud
        // call ends the test with an AssertionError instead of counting as not yet.
        TestBackend.await(() -> {
            try {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("user_id", friend.getObjectId());
                return ((ParseUser) ParseCloud.callFunction("getUser", params)).getBoolean("following_user");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * Returns the item view at adapter position i once a holder for it exists and no adapter
     * updates are pending. Each check idles the main looper 20 ms so layout passes run, and the
     * holder then matches the latest adapter contents.
     */
    private static View row(final RecyclerView list, final int i) {
        TestBackend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(i) != null && !list.hasPendingAdapterUpdates();
        });
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
