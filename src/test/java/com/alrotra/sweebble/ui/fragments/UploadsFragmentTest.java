/*
 * Drives the main screen under Robolectric through the upload list. post fakes the camera's answer
 * with a temporary JPEG, openUploads opens the list from the drawer, and pendingRows counts the
 * queued uploads in the app's database. Each test makes a backend user first, then starts the main
 * screen and posts before it opens the list, so the list has rows to show.
 * CameraActivityTest.runUpload runs the queued upload where a test needs it.
 */
package com.alrotra.sweebble.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.ui.activities.CameraActivityTest;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** The Uploads screen: a failed upload, its retry, and cancel. */
@RunWith(RobolectricTestRunner.class)
public class UploadsFragmentTest {

    // The app's database is a process-wide singleton: each test opens its own.
    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    /** Posts a photo, as the camera hands one back to the main screen; the upload is queued. */
    static void post(MainActivity main) throws Exception {
        main.findViewById(R.id.postButton).performClick();
        // The click's request for a result is captured here because receiveResult below needs its
        // intent to route the answer back to the activity.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        File photo = File.createTempFile("JPEG_", ".jpg", main.getCacheDir());
        FileOutputStream out = new FileOutputStream(photo);
        out.write(CameraActivityTest.jpeg(400, 400, new Rect()));
        out.close();
        // The answer carries the photo's path under the extra "image", with RESULT_OK; the tests'
        // later assertions rely on this queuing one upload.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("image", photo.getPath()));
    }

    static ListView openUploads(MainActivity main) {
        main.findViewById(R.id.drawer_notification_uploading).performClick();
        // Idling the main looper lets the pending screen change and list binding run, so the list
        // view exists and holds its rows before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.uploadListView);
    }

    static int pendingRows(MainActivity main) {
        android.database.Cursor rows = main.getDB().getUploads();
        int count = rows.getCount();
        // The cursor is closed so each call leaves no cursor open on the database.
        rows.close();
        return count;
    }

    @Test
    public void aFailedUploadShowsErrorAndRetrySendsIt() throws Exception {
        ParseUser user = TestBackend.newUser("retry");
        MainActivity main = CameraActivityTest.startMain();
        post(main);
        // Ending the session before the upload runs is what makes the test expect a failure, so
        // the row shows Error.
        TestBackend.endSession();
        CameraActivityTest.runUpload();

        ListView list = openUploads(main);
        // The first visible row; with a single upload queued, it is that upload's row.
        View row = list.getChildAt(0);
        assertEquals("Error", ((TextView) row.findViewById(R.id.upload_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upload_resume).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.upload_pause).getVisibility());

        // The same user is logged back in before the retry, so the second run can send the post.
        TestBackend.logIn(user);
        row.findViewById(R.id.upload_resume).performClick();
        assertEquals("Uploading", ((TextView) row.findViewById(R.id.upload_status)).getText().toString());
        CameraActivityTest.runUpload();
        // After the retry the queue is empty and exactly one post by that user reached the
        // backend.
        assertEquals(0, pendingRows(main));
        assertEquals(1, CameraActivityTest.postsOf(user).size());
    }

    @Test
    public void aRowBoundAgainShowsItsOwnButtonsAndAPausedUploadStaysPaused() throws Exception {
        TestBackend.newUser("pause");
        MainActivity main = CameraActivityTest.startMain();
        post(main);
        post(main);
        ListView list = openUploads(main);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.upload_pause).getVisibility());

        // The newer upload gets under way, as the upload service marks it, and the older one is
        // cancelled: the newer one's row is bound again.
        android.database.Cursor rows = main.getDB().getUploads();
        rows.moveToFirst();
        // The status is written straight into the database, as the upload service would write it,
        // without running an upload.
        main.getDB().putUploadStatus(rows.getLong(rows.getColumnIndex("_id")), PostDataSource.UPLOAD_STATUS_UPLOADING);
        rows.close();
        // Cancelling the second row changes the list, which rebinds the remaining row with the
        // status written above; the idle below lets that rebinding run.
        list.getChildAt(1).findViewById(R.id.upload_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        assertEquals("Uploading", ((TextView) row.findViewById(R.id.upload_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upload_pause).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.upload_resume).getVisibility());

        row.findViewById(R.id.upload_pause).performClick();
        // Reopening the list binds the row afresh from the database, which shows that Paused was
        // stored and not just drawn on the old row.
        row = openUploads(main).getChildAt(0);
        assertEquals("Paused", ((TextView) row.findViewById(R.id.upload_status)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.upload_resume).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.upload_pause).getVisibility());
    }

    @Test
    public void cancelRemovesTheRow() throws Exception {
        TestBackend.newUser("cancel");
        MainActivity main = CameraActivityTest.startMain();
        post(main);

        ListView list = openUploads(main);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("Queued", ((TextView) row.findViewById(R.id.upload_status)).getText().toString());
        row.findViewById(R.id.upload_cancel).performClick();
        // The count drops on the click itself, with no looper idle in between.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, pendingRows(main));
    }
}
