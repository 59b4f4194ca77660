/*
 * Robolectric test that drives the main screen's navigation drawer against the shared test backend
 * and resets that backend after each test. The test saves a user icon, opens the drawer and checks
 * the header's name, handle and picture. It then taps each drawer entry in turn and checks which
 * fragment fills the main frame. The settle helper advances the drawer's slide by drawing the
 * window between looper steps, and every drawer move here is followed by a settle call.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.ui.fragments.MainFragment;
import com.alrotra.sweebble.ui.fragments.PreferenceFragment;
import com.alrotra.sweebble.ui.fragments.UploadsFragment;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.reset();
    }

    @Test
    public void drawerShowsTheUserAndItsItemsOpenTheirScreens() throws Exception {
        // The icon file is saved before the user so the user row can point at a stored file.
        ParseUser user = TestBackend.newUser("drawer");
        ParseFile file = new ParseFile("icon.png", TestBackend.PNG);
        file.save();
        user.put("icon", file);
        user.save();

        // setup() runs the whole create-to-resume sequence, so the drawer and its header exist
        // when the lookups below run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.back_button_drawer).performClick();
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The header shows the user's name field, expected here as "Name " plus the username, and
        // the handle as "@" plus the username.
        assertEquals("Name " + user.getUsername(), text(main, R.id.drawer_notification_profile_image_name));
        assertEquals("@" + user.getUsername(), text(main, R.id.drawer_notification_profile_image_username));
        ImageView picture = (ImageView) main.findViewById(R.id.drawer_notification_profile_image);
        // The picture arrives asynchronously, so the test waits until the view holds a bitmap
        // drawable before reading its size.
        TestBackend.await(() -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        // Matching both dimensions shows the loaded icon was sized to the view's own width and
        // height, not kept at the file's size.
        assertEquals(picture.getWidth(), shown.getWidth());
        assertEquals(picture.getHeight(), shown.getHeight());

        // Uploads and settings take the main frame; the feed entry brings the main screen back.
        int[] items = {R.id.drawer_notification_uploading, R.id.drawer_notification_settings,
                R.id.drawer_notification_sweeble_near_you};
        Class[] screens = {UploadsFragment.class, PreferenceFragment.class, MainFragment.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is opened without animation so that each click starts from an open
            // drawer; the settle call after the click lets the closing slide finish before the
            // assertions.
            drawer.openDrawer(Gravity.LEFT, false);
            main.findViewById(items[i]).performClick();
            settle(main);
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            // Entry i must put exactly screens[i] in the frame: uploads, then settings, then the
            // main fragment.
            assertEquals(screens[i], main.getFragmentManager().findFragmentById(R.id.frame_main).getClass());
        }
        // After the feed entry the pager is back on its first page and the title reads "Sweeble".
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("Sweeble", text(main, R.id.frame_main_title));
    }

    /**
     * Assumes the view with this id is a TextView; any other view type fails with a
     * ClassCastException.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the drawer's slide, which moves only while the window is drawn. */
    private static void settle(MainActivity main) {
        View window = main.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused as the target of every draw.
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // Fifty rounds of 20 ms move the main looper one simulated second, drawing a frame before
        // each step.
        for (int i = 0; i < 50; i++) {
            window.draw(new Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
