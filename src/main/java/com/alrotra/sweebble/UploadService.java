/*
 * Work runs on the IntentService worker thread, so the blocking save calls are allowed and intents
 * are handled one after another. startActionUpload parcels a LocalPost into an ACTION_UPLOAD
 * intent, and onHandleIntent unpacks it. handleActionUpload then records the row's status in
 * PostDataSource as uploading, and later as done once the Post is saved, or as error if a
 * ParseException or IOException escapes.
 */
package com.alrotra.sweebble;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * Sends a post made on the device to the backend, one at a time: its photo, a smaller
 * photo_preview, its video if any, then the Post itself. The pending upload row is marked
 * uploading meanwhile, removed once the post is saved or marked error if it fails; a saved post is
 * announced with POST_BROADCAST, carrying the row's localId and the new parseId.
 */
public class UploadService extends IntentService
{
	private static final String TAG = "UploadService";
	private static final String ACTION_UPLOAD = "com.alrotra.sweebble.action.UPLOAD";
	private static final String EXTRA_POST = "com.alrotra.sweebble.extra.POST";
	public static final String POST_BROADCAST = "com.alrotra.sweeble.POST_BROADCAST";
	// Width of photo_preview in pixels.
	private static final int PREVIEW_WIDTH = 320;

	public static void startActionUpload(Context context, LocalPost post)
	{
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION_UPLOAD);
		// The LocalPost travels as a Parcelable extra and is read back with getParcelableExtra.
		intent.putExtra(EXTRA_POST, post);
		context.startService(intent);
	}

	public UploadService()
	{
		super("UploadService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// Intents with any other action are ignored.
		if (intent != null && ACTION_UPLOAD.equals(intent.getAction()))
		{
			handleActionUpload((LocalPost) intent.getParcelableExtra(EXTRA_POST));
		}
	}

	private void handleActionUpload(LocalPost lp)
	{
		PostDataSource db = PostDataSource.getInstance(this);
		db.open();
		// The row is marked before any file or network work, so it reads as uploading while this
		// runs.
		db.putUploadStatus(lp.localId, PostDataSource.UPLOAD_STATUS_UPLOADING);

		try
		{
			byte[] photoData = MainActivity.readFile(new File(lp.photo));
			ParseFile photo = new ParseFile("photo.jpg", photoData);
			// save() blocks until the file is stored. A ParseException here skips all later steps
			// and marks the row as error.
			photo.save();

			Bitmap bitmap = BitmapFactory.decodeByteArray(photoData, 0, photoData.length);
			// Height keeps the photo's aspect ratio. A 1080x1440 photo gives 1440*320/1080 = 426,
			// because integer division drops the .67.
			Bitmap preview = Bitmap.createScaledBitmap(bitmap, PREVIEW_WIDTH,
					bitmap.getHeight() * PREVIEW_WIDTH / bitmap.getWidth(), true);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			preview.compress(Bitmap.CompressFormat.JPEG, 80, out);
			ParseFile photoPreview = new ParseFile("photo_preview.jpg", out.toByteArray());
			photoPreview.save();

			// The post's colour is the photo's average colour.
			int[] pixels = new int[preview.getWidth() * preview.getHeight()];
			// Averaging the preview rather than the full photo keeps the array to preview width
			// times height, e.g. 320 x 426 = 136,320 ints.
			preview.getPixels(pixels, 0, preview.getWidth(), 0, 0, preview.getWidth(), preview.getHeight());
			long red = 0, green = 0, blue = 0;
			for (int pixel : pixels)
			{
				red += Color.red(pixel);
				green += Color.green(pixel);
				blue += Color.blue(pixel);
			}
			// Each channel is its sum divided by the pixel count, truncated. Color.rgb makes the
			// result fully opaque.
			int color = Color.rgb((int) (red / pixels.length), (int) (green / pixels.length), (int) (blue / pixels.length));

			Post post = new Post();
			post.setAuthor(ParseUser.getCurrentUser());
			post.put("photo", photo);
			post.put("photo_preview", photoPreview);
			// Video is optional. When there is one, it is saved before the Post, so the Post
			// refers to a stored file.
			if (lp.video != null)
			{
				ParseFile video = new ParseFile("video.mp4", MainActivity.readFile(new File(lp.video)));
				video.save();
				post.put("video", video);
			}
			post.put("color", color);
			// A new post starts with likes, like_time and comments all at zero.
			post.put("likes", 0);
			post.put("like_time", 0);
			post.put("comments", 0);
			post.save();

			// Done is set only after post.save() returns, so a failure in any earlier save leaves
			// the status at error instead.
			db.putUploadStatus(lp.localId, PostDataSource.UPLOAD_STATUS_DONE);

			Intent broadcast = new Intent(POST_BROADCAST);
			broadcast.putExtra("localId", lp.localId);
			// The object id exists here because the save above succeeded.
			broadcast.putExtra("parseId", post.getObjectId());
			LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
		}
		catch (ParseException e)
		{
			Log.e(TAG, "upload " + lp.localId + " failed", e);
			// The row stays in the database with error status; nothing in this service retries it.
			db.putUploadStatus(lp.localId, PostDataSource.UPLOAD_STATUS_ERROR);
		}
		catch (IOException e)
		{
			Log.e(TAG, "upload " + lp.localId + " failed", e);
			db.putUploadStatus(lp.localId, PostDataSource.UPLOAD_STATUS_ERROR);
		}
	}
}
