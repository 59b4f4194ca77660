/*
 * In onResume the back camera is opened and the GL view resumed. On the GL thread,
 * onSurfaceCreated builds an external texture and a SurfaceTexture, then posts startPreview to the
 * UI thread; whichever of camera or texture is ready second starts the preview. Each new frame
 * asks for a render, and onDrawFrame draws the frame's centre square. The record button's touch
 * listener either schedules startRecording after the long-press timeout or calls takePicture on
 * release, and both results end in a validator fragment in R.id.holder. onPause tears down the
 * recorder, the camera and the texture, in that order.
 */
package com.alrotra.sweebble.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.camera.CameraSurfaceView;
import com.alrotra.sweebble.camera.CropActivity;
import com.alrotra.sweebble.camera.ImageValidator;
import com.alrotra.sweebble.camera.OrientationListener;
import com.alrotra.sweebble.camera.RecordButton;
import com.alrotra.sweebble.camera.VideoValidator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The camera screen: previews the camera as a square on the CameraSurfaceView, takes a square photo
 * on a tap of the record button and records a video while it is held (up to max_seconds, the ring
 * showing the time), unless the intent asks for "image_only". The photo is shown in ImageValidator,
 * the video in VideoValidator, whose OK returns it ("image" or "video"). The upload button picks an
 * image from the gallery, crops it in CropActivity and returns its "image".
 */
public class CameraActivity extends FragmentActivity implements ImageValidator.OnImageValidationInteraction,
        GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, View.OnClickListener
{
    private static final String TAG = "CameraActivity";
    /**
     * Request codes for onActivityResult: first the gallery pick, then the crop of the picked
     * image.
     */
    private static final int RESULT_GALLERY = 1;
    private static final int RESULT_CROP = 2;
    // Pictures are sampled down toward this side before they are cropped.
    private static final int MAX_PICTURE_SIZE = 2048;
    private static final int VIDEO_BIT_RATE = 2000000;

    /**
     * Passes each corner through unchanged and maps its texture coordinate by the SurfaceTexture's
     * transform, uploaded as uSTMatrix on every frame.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = aPosition;\n" +
            "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n" +
            "}\n";
    /**
     * Samples the camera's external OES texture, which needs the extension line and
     * samplerExternalOES rather than sampler2D.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform samplerExternalOES sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    private CameraSurfaceView surfaceView;
    private RecordButton recordButton;
    private OrientationEventListener orientationListener;
    /**
     * Main-thread handler that carries both the delayed startRecord and the repeating recordTick,
     * so the touch handler and onPause can cancel them.
     */
    private final Handler handler = new Handler();
    private boolean imageOnly;
    private int maxSeconds;
    /**
     * Device rotation rounded to 0, 90, 180 or 270 by the orientation listener; getPictureRotation
     * uses it for both photos and video.
     */
    private int orientation = 0;

    private Camera camera;
    /**
     * Stays 0 when no back camera is found, so the first camera is used.
     */
    private int cameraId = 0;
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Read in openCamera; it sets the video size and the square crop of the preview.
     */
    private Camera.Size previewSize;

    private MediaRecorder recorder;
    private File videoFile;
    /**
     * uptimeMillis when the recorder started; recordTick measures elapsed time against it.
     */
    private long recordStart;
    // Set once a press has started a video, so its release does not also take a photo.
    private boolean pressRecorded;
    // Set from takePicture until its picture arrives; the camera takes one at a time.
    private boolean takingPicture;

    // GL state, used on the renderer's thread.
    private volatile SurfaceTexture surfaceTexture;
    /**
     * OES texture that the SurfaceTexture fills with camera frames.
     */
    private int textureId;
    private int program;
    private final float[] stMatrix = new float[16];
    /**
     * vertices covers the whole viewport as a triangle strip, and texCoords is rewritten on each
     * frame with the square crop.
     */
    private FloatBuffer vertices;
    private FloatBuffer texCoords;

    private final Runnable startRecord = new Runnable()
    {
        @Override
        public void run()
        {
            startRecording();
        }
    };

    private final Runnable recordTick = new Runnable()
    {
        @Override
        public void run()
        {
            // Example: with max_seconds at 10, a tick at 10.02 s stops the video; until then the
            // ring is updated about every 50 ms.
            float seconds = (SystemClock.uptimeMillis() - recordStart) / 1000f;
            if (seconds >= maxSeconds)
                stopRecording();
            else
            {
                recordButton.setRecordSeconds(seconds);
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * The device's rotation from its natural orientation, in steps of 90 degrees clockwise.
     */
    public int getOrientation()
    {
        return orientation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Without the "image_only" extra this is false, and video is allowed.
        imageOnly = getIntent().getBooleanExtra("image_only", false);
        maxSeconds = getResources().getInteger(R.integer.max_seconds);

        // Corners in strip order: bottom-left, bottom-right, top-left, top-right; texCoords starts
        // empty and is filled in the same order on each frame.
        vertices = floatBuffer(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});
        texCoords = floatBuffer(new float[8]);

        surfaceView = (CameraSurfaceView) findViewById(R.id.camera_texture);
        surfaceView.setRenderer(this);
        // A frame is drawn only when onFrameAvailable asks for a render.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        recordButton = (RecordButton) findViewById(R.id.capture_button);
        recordButton.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Cleared on each press; startRecording sets it once a video has really
                        // begun.
                        pressRecorded = false;
                        // Held past a long press, the button records a video instead.
                        if (!imageOnly)
                            handler.postDelayed(startRecord, ViewConfiguration.getLongPressTimeout());
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release before the long-press timeout cancels the pending start, so a
                        // quick tap takes a photo.
                        handler.removeCallbacks(startRecord);
                        // A running video is ended. If the video hit max_seconds already, the
                        // recorder is gone but pressRecorded is set, so nothing more happens. If
                        // starting the video failed, pressRecorded stayed false and the release
                        // takes a photo instead.
                        if (recorder != null)
                            stopRecording();
                        else if (!pressRecorded)
                            takePicture();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled touch never takes a photo; it only ends a running video.
                        handler.removeCallbacks(startRecord);
                        if (recorder != null)
                            stopRecording();
                        break;
                }
                return true;
            }
        });

        findViewById(R.id.capture_upload).setOnClickListener(this);

        orientationListener = new OrientationEventListener(this)
        {
            @Override
            public void onOrientationChanged(int o)
            {
                if (o == ORIENTATION_UNKNOWN)
                    return;

                // Rounds to the nearest quarter turn: 44 gives 0, 46 gives 90, and 330 gives 360,
                // which wraps to 0.
                int rounded = ((o + 45) / 90 * 90) % 360;
                if (rounded != orientation)
                {
                    orientation = rounded;
                    // Only the fragment currently in R.id.holder, such as a validator, is told of
                    // the new orientation.
                    Fragment shown = getSupportFragmentManager().findFragmentById(R.id.holder);
                    if (shown instanceof OrientationListener)
                        ((OrientationListener) shown).orientationChanged(orientation);
                }
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The camera opens before the GL view resumes; startPreview does nothing until the texture
        // also exists.
        openCamera();
        surfaceView.onResume();
        orientationListener.enable();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        orientationListener.disable();
        // A press still waiting to start a video must not fire once the camera is released.
        handler.removeCallbacks(startRecord);
        if (recorder != null)
        {
            // Leaving the screen drops a video still being recorded.
            handler.removeCallbacks(recordTick);
            recordButton.setRecordSeconds(0);
            // releaseRecorder locks the camera again, so it has to run while camera is still set,
            // before the release below.
            releaseRecorder();
            videoFile.delete();
        }

        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Cleared so that a picture cut off by the release does not block takePicture after
            // the next resume.
            takingPicture = false;
        }

        surfaceView.onPause();
        // The texture belongs to the GL context; onSurfaceCreated makes a new one, and until then
        // startPreview does nothing.
        if (surfaceTexture != null)
        {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.capture_upload:
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_GALLERY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or crop leaves the camera screen as it is.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode)
        {
            case RESULT_GALLERY:
                Intent crop = new Intent(this, CropActivity.class);
                // The picked image's content URI is handed on to CropActivity.
                crop.setData(data.getData());
                startActivityForResult(crop, RESULT_CROP);
                break;
            case RESULT_CROP:
                // The cropped square is returned as it is, under "image".
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    //====== CAMERA ======//

    private void openCamera()
    {
        // The back camera when there is one.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                cameraId = i;
                break;
            }
        }
        // Reloads the info for the chosen id, because with no back camera the loop leaves
        // cameraInfo holding the last camera it checked.
        Camera.getCameraInfo(cameraId, cameraInfo);

        try
        {
            // If opening fails, for example because the camera is in use, camera stays null and
            // preview, photo and video all do nothing.
            camera = Camera.open(cameraId);
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "camera could not be opened", e);
            return;
        }

        // The screen stays in portrait, so the preview turns by the sensor's own orientation.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            camera.setDisplayOrientation((360 - cameraInfo.orientation) % 360);
        else
            camera.setDisplayOrientation(cameraInfo.orientation);

        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only where the camera lists it; otherwise the camera's
        // default focus mode stays.
        if (parameters.getSupportedFocusModes() != null
                && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
        {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The camera's current preview size, which both onDrawFrame and startRecording depend on.
        previewSize = parameters.getPreviewSize();

        startPreview();
    }

    /**
     * Starts the preview once both the camera and the GL texture it draws to are there.
     */
    private void startPreview()
    {
        // Called from openCamera and, through runOnUiThread, from the GL thread; whichever call
        // comes second finds both ready.
        if (camera == null || surfaceTexture == null)
            return;

        try
        {
            // On an IOException the trace is printed and the preview stays off.
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The clockwise rotation that turns the sensor's picture upright as the device is held.
     */
    private int getPictureRotation()
    {
        // Example: a front camera with sensor 270 held at 90 gives (270 - 90 + 360) % 360 = 180; a
        // back camera with sensor 90 held at 90 also gives 180.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
            return (cameraInfo.orientation - orientation + 360) % 360;
        return (cameraInfo.orientation + orientation) % 360;
    }

    private File createFile(String directory, String prefix, String suffix) throws IOException
    {
        // The name holds a timestamp, and createTempFile adds a unique part, so two captures in
        // the same second don't clash.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(directory);
        // Creates the public folder if it isn't there yet.
        storageDir.mkdirs();
        return File.createTempFile(prefix + timeStamp + "_", suffix, storageDir);
    }

    private void takePicture()
    {
        // Only one picture at a time, and none without an open camera.
        if (camera == null || takingPicture)
            return;

        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback()
        {
            @Override
            public void onPictureTaken(byte[] data, Camera cam)
            {
                takingPicture = false;
                // Taking a picture stops the preview; it runs again behind the validator.
                cam.startPreview();

                try
                {
                    // A picture that cannot be saved is only logged, and no validator appears.
                    String path = savePicture(data).getAbsolutePath();
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.holder, ImageValidator.newInstance(path))
                            .addToBackStack(null)
                            .commit();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Turns the JPEG upright, crops its centre square (what the preview shows) and saves it.
     */
    private File savePicture(byte[] data) throws IOException
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first decode reads only the size, and that size sets the sample size for the real
        // decode.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = Util.calculateInSampleSize(options, MAX_PICTURE_SIZE, MAX_PICTURE_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        // Example: a 2048x1536 bitmap gives a side of 1536 and a crop starting at x=256, y=0,
        // rotated in the same createBitmap call.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(getPictureRotation());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2,
                side, side, matrix, true);

        File imageFile = createFile(Environment.DIRECTORY_PICTURES, "JPEG_", ".jpg");
        FileOutputStream out = new FileOutputStream(imageFile);
        square.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
        return imageFile;
    }

    private void startRecording()
    {
        if (camera == null)
            return;

        try
        {
            videoFile = createFile(Environment.DIRECTORY_MOVIES, "MP4_", ".mp4");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return;
        }

        // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks it
        // again.
        camera.unlock();
        recorder = new MediaRecorder();
        recorder.setCamera(camera);
        // Sources are set before the output format, and encoders and size after it, as
        // MediaRecorder requires.
        recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        // The video frames match the preview size.
        recorder.setVideoSize(previewSize.width, previewSize.height);
        recorder.setVideoEncodingBitRate(VIDEO_BIT_RATE);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        // Stored in the file as a rotation hint, so players turn the video upright as the device
        // was held when recording started.
        recorder.setOrientationHint(getPictureRotation());
        // The recorder's own cap matches recordTick's stop at maxSeconds.
        recorder.setMaxDuration(maxSeconds * 1000);

        try
        {
            recorder.prepare();
            recorder.start();
        }
        catch (IOException e)
        {
            Log.e(TAG, "recording could not start", e);
            releaseRecorder();
            videoFile.delete();
            return;
        }
        catch (RuntimeException e)
        {
            Log.e(TAG, "recording could not start", e);
            releaseRecorder();
            videoFile.delete();
            return;
        }

        // Marks this press so that its release stops the video instead of also taking a photo.
        pressRecorded = true;
        recordStart = SystemClock.uptimeMillis();
        // Runs the first tick now and then every 50 ms.
        handler.post(recordTick);
    }

    /**
     * Ends the video and shows it in the validator; a video too short to hold a frame is dropped.
     */
    private void stopRecording()
    {
        handler.removeCallbacks(recordTick);
        recordButton.setRecordSeconds(0);

        boolean recorded = true;
        try
        {
            // stop throws when no valid data was recorded, which marks a video too short to keep.
            recorder.stop();
        }
        catch (RuntimeException e)
        {
            recorded = false;
        }
        releaseRecorder();

        if (recorded)
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.holder, VideoValidator.newInstance(videoFile.getAbsolutePath()))
                    .addToBackStack(null)
                    .commit();
        else
            videoFile.delete();
    }

    private void releaseRecorder()
    {
        // Resets and frees the recorder, then locks the camera back to this activity so the
        // preview and photos work again.
        recorder.reset();
        recorder.release();
        recorder = null;
        camera.lock();
    }

    //====== PREVIEW RENDERER (GL thread) ======//

    private static FloatBuffer floatBuffer(float[] values)
    {
        // Direct buffer in native byte order, 4 bytes per float, as glVertexAttribPointer reads
        // it; the position goes back to 0 for reading.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int loadShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Runs on the GL thread each time the surface is created.
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        // External OES texture that the SurfaceTexture writes camera frames into, with linear
        // filtering and edge clamping.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Published through the volatile field so that startPreview and onPause on the UI thread
        // see it.
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        // Camera calls are made on the UI thread, where openCamera also runs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                startPreview();
            }
        });
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        // Local copies, since onPause may clear surfaceTexture on the UI thread while a frame is
        // being drawn.
        SurfaceTexture texture = surfaceTexture;
        Camera.Size size = previewSize;
        if (texture == null || size == null)
            return;

        // Latches the newest camera frame into the texture, then reads the matrix that maps its
        // coordinates.
        texture.updateTexImage();
        texture.getTransformMatrix(stMatrix);

        // Shows the centre square of the upright frame, as the photo keeps it.
        float width = size.width;
        float height = size.height;
        // A sensor turned 90 or 270 degrees has its width and height swapped in the upright view.
        if (cameraInfo.orientation % 180 != 0)
        {
            width = size.height;
            height = size.width;
        }
        // Example: an upright 720x1280 view (a 1280x720 preview with sensor 90) gives s 0.5 and t
        // 0.28125, so the middle 56.25% of the height is shown, a 720x720 square.
        float s = width > height ? height / width / 2 : 0.5f;
        float t = height > width ? width / height / 2 : 0.5f;
        texCoords.put(new float[]{0.5f - s, 0.5f - t, 0.5f + s, 0.5f - t, 0.5f - s, 0.5f + t, 0.5f + s, 0.5f + t}).position(0);

        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);

        int aPosition = GLES20.glGetAttribLocation(program, "aPosition");
        int aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glVertexAttribPointer(aPosition, 2, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glEnableVertexAttribArray(aPosition);
        GLES20.glVertexAttribPointer(aTextureCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(aTextureCoord);
        // The vertex shader applies uSTMatrix to the cropped coordinates.
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uSTMatrix"), 1, false, stMatrix, 0);

        // The four corners make two triangles that fill the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture)
    {
        // May be called off the GL thread; requestRender asks the GL thread for one onDrawFrame,
        // the only way a frame is drawn in RENDERMODE_WHEN_DIRTY.
        surfaceView.requestRender();
    }
}
