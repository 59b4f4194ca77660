/*
 * Drives posting from the camera end to end under Robolectric. The main screen asks for
 * CameraActivity, a shadowed Camera returns a fixed JPEG, and validator fragments accept or reject
 * the capture. The result travels back to MainActivity, which queues UploadService. Helpers play
 * the system's part: openCamera and returnTo carry the request and result between activities,
 * press, tap and idleFor feed touches and advance the main looper, and runUpload runs the queued
 * service synchronously. setUp registers one back camera; tearDown clears it and resets the
 * backend, so each test starts from the same device and no data.
 */
package com.alrotra.sweebble.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.TestBackend;
import com.alrotra.sweebble.UploadService;
import com.alrotra.sweebble.camera.CropActivity;
import com.alrotra.sweebble.camera.ImageValidator;
import com.alrotra.sweebble.camera.VideoValidator;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Posting from the camera: photo, video, gallery crop, and the profile picture. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraActivityTest.JpegCamera.class)
public class CameraActivityTest {

    /** The device's camera: its picture is a 400x300 JPEG with a 60x60 blue spot in the middle. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera being shadowed here, so the JPEG callback receives the
         * real camera object.
         */
        @RealObject Camera real;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The JPEG callback runs synchronously inside takePicture, and the shutter and raw
            // callbacks are never called. The 60x60 spot spans x 170 to 230 and y 120 to 180,
            // centred on 200,150.
            jpeg.onPictureTaken(jpeg(400, 300, new Rect(170, 120, 230, 180)), real);
        }
    }

    /** A red JPEG, blue in the rectangle blue. */
    public static byte[] jpeg(int width, int height, Rect blue) {
        // Every pixel is painted red, then each pixel inside the rectangle is set blue, with the
        // right and bottom edges excluded. Quality 100 keeps compression drift small, though the
        // asserts still allow a tolerance for JPEG colour changes.
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int x = blue.left; x < blue.right; x++)
            for (int y = blue.top; y < blue.bottom; y++)
                picture.setPixel(x, y, Color.BLUE);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Upright already: Robolectric's legacy graphics would leave a turned picture blank.
        back.orientation = 0;
        // Camera id 0 is registered as the back-facing camera for each test; tearDown clears it so
        // registrations do not pile up across tests.
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() throws Exception {
        ShadowCamera.clearCameraInfo();
        TestBackend.reset();
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returned only once the view pager exists, so callers work with a fully built main
        // screen.
        TestBackend.await(() -> main.findViewById(R.id.viewpager) != null);
        return main;
    }

    /** Starts the camera that the main screen asked for, as the system would. */
    static CameraActivity openCamera(ShadowActivity.IntentForResult request) {
        assertEquals(CameraActivity.class.getName(), request.intent.getComponent().getClassName());
        // Building from the request's own intent carries its extras, such as image_only, into the
        // camera just as a real launch would.
        return Robolectric.buildActivity(CameraActivity.class, request.intent).setup().get();
    }

    static void press(View v, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the touch lands at 10,10 inside the
        // view. A held press is made by sending DOWN, advancing the looper with idleFor, then
        // sending UP.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    static void tap(View v) {
        press(v, MotionEvent.ACTION_DOWN);
        press(v, MotionEvent.ACTION_UP);
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock and runs everything due within that span, which is how
        // long-press timeouts and the recording limit fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Fragment shown(CameraActivity camera) {
        // Idling first lets pending fragment transactions commit; a null result means the holder
        // is empty.
        shadowOf(Looper.getMainLooper()).idle();
        return camera.getSupportFragmentManager().findFragmentById(R.id.holder);
    }

    /** Gives the activity's result back to the main screen, as the system would. */
    public static void returnTo(MainActivity main, ShadowActivity.IntentForResult request, Activity done) {
        assertTrue(done.isFinishing());
        // The finished activity must already have called finish. Its result code and intent are
        // then delivered to main under the original request intent, so onActivityResult sees the
        // request it made.
        shadowOf(main).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Runs the upload that the app started, as the system runs an IntentService. */
    public static void runUpload() {
        // getNextStartedService pops the intent recorded by startService; a null here means the
        // app never queued an upload.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        // handleIntent runs the service's work synchronously on the test thread. The idle that
        // follows runs whatever that work posted to the main looper.
        Robolectric.buildIntentService(UploadService.class, service).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<ParseObject> postsOf(ParseUser user) throws Exception {
        // Queries the backend's Post class by author, so the counts below see only this user's
        // posts.
        return ParseQuery.getQuery("Post").whereEqualTo("author", user).find();
    }

    static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void aPhotoTakenAndAcceptedBecomesAPostWhoseProgressClearsWhenItIsSaved() throws Exception {
        ParseUser user = TestBackend.newUser("photo");
        MainActivity main = startMain();
        // The post button starts the camera for a result; the request is kept so the result can be
        // returned under it.
        main.findViewById(R.id.postButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CameraActivity camera = openCamera(request);

        // A photo turned down is deleted and the camera shows again.
        View button = camera.findViewById(R.id.capture_button);
        tap(button);
        ImageValidator validator = (ImageValidator) shown(camera);
        // The validator receives the captured file's path in its source argument. Cancelling must
        // delete that file and empty the holder.
        File rejected = new File(validator.getArguments().getString("source"));
        validator.getView().findViewById(R.id.button_cancel).performClick();
        assertNull(shown(camera));
        assertFalse(rejected.exists());

        tap(button);
        validator = (ImageValidator) shown(camera);
        // The 400x300 picture is kept as its centre square.
        String path = validator.getArguments().getString("source");
        // Centre square of a 400x300 picture: the 300 px height sets the side, and 50 px are
        // trimmed from each side of the width.
        assertEquals(300, BitmapFactory.decodeFile(path).getWidth());
        assertEquals(300, BitmapFactory.decodeFile(path).getHeight());
        validator.getView().findViewById(R.id.button_ok).performClick();
        // Accepting finishes the camera with the kept file's path in the image extra.
        assertEquals(path, shadowOf(camera).getResultIntent().getStringExtra("image"));
        returnTo(main, request, camera);

        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(MediaViewActivity.class.getName(), view.getComponent().getClassName());
        MediaViewActivity media = Robolectric.buildActivity(MediaViewActivity.class, view).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View progress = media.findViewById(R.id.progress);
        // The main screen opens the new post in MediaViewActivity, whose progress view stays
        // visible until the upload has run.
        assertEquals(View.VISIBLE, progress.getVisibility());

        runUpload();
        assertEquals(View.GONE, progress.getVisibility());
        List<ParseObject> posts = postsOf(user);
        assertEquals(1, posts.size());
        // The saved photo keeps the 300 px square, while the preview is expected to be 320 px
        // wide, so the preview is resized to its own width.
        assertEquals(300, decode(posts.get(0).getParseFile("photo").getData()).getWidth());
        assertEquals(320, decode(posts.get(0).getParseFile("photo_preview").getData()).getWidth());
        assertNull(posts.get(0).getParseFile("video"));
        // Its colour is the photo's average: the spot is 4% of it.
        int color = posts.get(0).getInt("color");
        // The spot's 60x60 = 3600 pixels over the square's 300x300 = 90000 make 4%. So red is
        // about 0.96 x 255 ≈ 245 and blue about 0.04 x 255 ≈ 10, each within 4 to allow for JPEG
        // drift.
        assertEquals(245, Color.red(color), 4);
        assertEquals(10, Color.blue(color), 4);
    }

    @Test
    public void aVideoHeldUpToTheLimitIsPostedWithItsFirstFrameAsThePhoto() throws Exception {
        ParseUser user = TestBackend.newUser("video");
        MainActivity main = startMain();
        main.findViewById(R.id.postButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // A recording with no frame to take the photo from posts nothing.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("video", "/no/such/clip.mp4"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        CameraActivity camera = openCamera(request);

        View button = camera.findViewById(R.id.capture_button);
        press(button, MotionEvent.ACTION_DOWN);
        // Held past the long-press timeout, the button starts recording instead of taking a photo,
        // so no validator shows yet.
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        assertNull(shown(camera));
        // Recording stops by itself at max_seconds; the release after it takes no photo.
        idleFor(camera.getResources().getInteger(R.integer.max_seconds) * 1000 + 100);
        VideoValidator validator = (VideoValidator) shown(camera);
        press(button, MotionEvent.ACTION_UP);
        assertTrue(shown(camera) instanceof VideoValidator);

        // What the device's recorder and decoder would have made of it.
        String video = validator.getArguments().getString("source");
        byte[] movie = "not really a movie".getBytes();
        // Known bytes at the validator's path let the uploaded video file be compared byte for
        // byte.
        FileOutputStream out = new FileOutputStream(video);
        out.write(movie);
        out.close();
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // Registered for this path at time 1, so extracting a frame from the clip yields a 240x240
        // bitmap for the post's photo.
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);

        validator.getView().findViewById(R.id.video_button_ok).performClick();
        assertEquals(video, shadowOf(camera).getResultIntent().getStringExtra("video"));
        returnTo(main, request, camera);
        runUpload();

        List<ParseObject> posts = postsOf(user);
        assertEquals(1, posts.size());
        // The photo is the 240 px frame, not the 300 px square a still would give, and the video
        // is exactly the bytes written.
        assertEquals(240, decode(posts.get(0).getParseFile("photo").getData()).getWidth());
        assertArrayEquals(movie, posts.get(0).getParseFile("video").getData());
    }

    @Test
    public void aGalleryImageIsCroppedToTheSquareDraggedOverIt() throws Exception {
        // Built with an empty intent, so the camera runs without the image_only extra.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup().get();
        camera.findViewById(R.id.capture_upload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        // Choosing from the gallery starts a pick for a result rather than a camera capture.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A tall picture whose bottom rows are blue.
        final byte[] image = jpeg(300, 500, new Rect(0, 488, 300, 500));
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The content resolver serves the JPEG for this content URI, and the supplier creates a
        // fresh stream on each call, so the image can be read more than once.
        shadowOf(camera.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // A picked image goes to CropActivity rather than straight back, so the square is chosen
        // before the camera returns.
        ShadowActivity.IntentForResult crop = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The square offered at the top is dragged past the picture's bottom.
        View box = cropper.findViewById(R.id.cropImage);
        long now = SystemClock.uptimeMillis();
        // DOWN lands at a quarter of the height, and MOVE and UP land 1000 px lower, far past the
        // view. The square is therefore expected to end at the picture's bottom edge.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            box.dispatchTouchEvent(MotionEvent.obtain(now, now, action, box.getWidth() / 2,
                    box.getHeight() / 4 + (action == MotionEvent.ACTION_DOWN ? 0 : 1000), 0));
        cropper.findViewById(R.id.button_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result is handed to the camera under the crop request, as the system
        // would.
        shadowOf(camera).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The square returned is the picture's bottom one.
        Bitmap square = BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra("image"));
        assertEquals(square.getWidth(), square.getHeight());
        // Only a lower bound is checked on the side, so the square's exact size may vary.
        assertTrue(square.getWidth() > 250);
        // Two rows above the square's bottom fall inside the picture's 12 blue rows (488 to 499).
        // So blue is near 255 and red near 0, each within 8 to allow for JPEG drift.
        assertEquals(255, Color.blue(square.getPixel(square.getWidth() / 2, square.getHeight() - 2)), 8);
        assertEquals(0, Color.red(square.getPixel(square.getWidth() / 2, square.getHeight() - 2)), 8);

        // A picture that can't be read gives the crop view nothing to drag.
        CropActivity unread = Robolectric.buildActivity(CropActivity.class,
                new Intent().setData(Uri.fromFile(new File("/no/such/picture.jpg")))).setup().get();
        box = unread.findViewById(R.id.cropImage);
        // With no bitmap loaded, the crop view does not consume the touch, so dispatchTouchEvent
        // returns false.
        assertFalse(box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }

    /** The drawer's picture shows a bitmap filling the view, as the app crops it. */
    static boolean showsPicture(ImageView picture) {
        Drawable shown = picture.getDrawable();
        // Requiring a width above zero keeps a view that has not been laid out from matching; the
        // bitmap's size must then equal the view's size exactly.
        return shown instanceof BitmapDrawable && picture.getWidth() > 0
                && ((BitmapDrawable) shown).getBitmap().getWidth() == picture.getWidth()
                && ((BitmapDrawable) shown).getBitmap().getHeight() == picture.getHeight();
    }

    @Test
    public void aNewProfilePictureReachesTheBackendAndTheDrawer() throws Exception {
        ParseUser user = TestBackend.newUser("icon");
        // Granted when the app is installed; the queue of saveEventually, made at the start
        // without it, is made anew.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ReflectionHelpers.setStaticField(com.parse.Parse.class, "eventuallyQueue", null);
        MainActivity main = startMain();
        ImageView drawerPicture = (ImageView) main.findViewById(R.id.drawer_notification_profile_image);
        // The drawer has no icon before one is set.
        assertNull(drawerPicture.getDrawable());
        drawerPicture.performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The drawer picture asks the camera for photos only, through the image_only extra.
        assertTrue(request.intent.getBooleanExtra("image_only", false));
        // A picture that can't be read leaves the icon as it was.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("image", "/no/such/picture.jpg"));
        assertNull(drawerPicture.getDrawable());
        // The camera is opened with the same request, which still carries image_only.
        CameraActivity camera = openCamera(request);

        // Only photos here: a held press takes one too.
        View button = camera.findViewById(R.id.capture_button);
        press(button, MotionEvent.ACTION_DOWN);
        idleFor(ViewConfiguration.getLongPressTimeout() + 100);
        press(button, MotionEvent.ACTION_UP);
        // The held press ends with an image validator, where the video test got a video validator.
        ImageValidator validator = (ImageValidator) shown(camera);
        validator.getView().findViewById(R.id.button_ok).performClick();
        returnTo(main, request, camera);

        // Checked right after the result is returned; the backend save is awaited separately
        // below.
        assertTrue(showsPicture(drawerPicture));
        TestBackend.await(() -> {
            try {
                // Fetches the user fresh from the backend each time. Any failure, including an
                // icon not yet saved, counts as false.
                ParseFile icon = ParseUser.getQuery().get(user.getObjectId()).getParseFile("icon");
                return icon != null && decode(icon.getData()).getWidth() == 300;
            } catch (Exception e) {
                return false;
            }
        });

        // The next start shows it again.
        MainActivity next = startMain();
        // A new main screen loads the icon again, possibly after setup returns, hence the wait.
        TestBackend.await(() -> showsPicture((ImageView) next.findViewById(R.id.drawer_notification_profile_image)));
    }
}
