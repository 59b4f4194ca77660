/*
 * Static helpers for images, relative times and colours. decodeSampledBitmap reads an image URI
 * twice: first for its bounds only, then decoded with a sample size from calculateInSampleSize
 * against a 2048 by 2048 target. It then rotates the result by the MediaStore orientation through
 * rotateImageIfRequired and getRotation. getLikeString formats seconds as hh:mm:ss,
 * getTimeInterval turns a date's age into a localized plural using the intervals table, and
 * blendColors mixes two colours.
 */
package com.alrotra.sweebble;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public class Util {

	private static final int MAX_WIDTH = 2048;
	private static final int MAX_HEIGHT = 2048;

	/**
	 * The first factor turns milliseconds into seconds; each later one divides the previous unit
	 * into the next.
	 */
	public static int[] intervals = new int[] { 1000, 60, 60, 24, 30, 12 };
	public static String[] values = new String[] { "just now","mins","hours","days","months","years" };
	public static int[] valuePlurals = new int[] { R.plurals.just_now_plural ,R.plurals.mins_now_plural,
			R.plurals.hours_now_plural,R.plurals.days_now_plural,R.plurals.months_now_plural,R.plurals.years_now_plural };
	public static int[] intervalsC = new int[] { 1, 60, 60, 24, 30, 12 };
	public static String[] valuesC = new String[] { "seconds","mins","hours","days","months","years" };

	
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// The smaller ratio is taken. For 4096 by 3072 against 2048 the ratios are 2 and 2,
			// giving 2. A panorama of 8000 by 1000 gives ratios 4 and 0, so the result starts at
			// 0.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			// This offers some additional logic in case the image has a strange
			// aspect ratio. For example, a panorama may have a much larger width than height.

			final float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Raises the sample size until the downsampled pixel count is at most twice the
			// requested area. For the 8000 by 1000 case, the start of 0 divides to Infinity and is
			// raised to 1, where 8,000,000 pixels is under the cap of 8,388,608.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	private static int getRotation(Context context, Uri imageUri) {
		int rotation = 0;
		// The orientation column holds degrees; rows are newest first and only the first is read.
		Cursor cursor = context.getContentResolver().query(imageUri, new String[] { MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATA }, null, null,
				MediaStore.Images.ImageColumns.DATE_ADDED + " desc");

		// With no row the rotation stays 0 and the image is left as is.
		if (cursor != null && cursor.getCount() != 0 && cursor.moveToNext()) {
			rotation = cursor.getInt(0);

			Log.v("image", "path=" + cursor.getString(2) + " orie" + cursor.getInt(0));

		}

		if (cursor != null)
			cursor.close();

		return rotation;
	}

	private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) {

		int rotation = getRotation(context, selectedImage);

		if (rotation != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			// The rotated copy replaces the original, which is recycled so the caller holds only
			// one bitmap.
			Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
			img.recycle();
			return rotatedImg;
		} else
			return img;

	}

	public static Bitmap decodeSampledBitmap(Context context, Uri uri) throws IOException {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		Bitmap bitmap = null;

		// The EXIF orientation is only logged. Rotation comes from the MediaStore orientation
		// column.
		// A content URI's path names no file, so there is no EXIF to log.
		try {
			ExifInterface exif = new ExifInterface((new File(uri.getPath())).getAbsolutePath());
			Log.v("image", "path = "+(new File(uri.getPath())).getAbsolutePath() + " ori="+exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,1));
		} catch (IOException e) {
		}

		// The bounds pass consumes the stream, so it is reopened for the real decode.
		InputStream inputStream = context.getContentResolver().openInputStream(uri);

		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

		inputStream = context.getContentResolver().openInputStream(uri);
		// Uses the width and height the bounds pass stored in options.
		options.inSampleSize = Util.calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

		return rotateImageIfRequired(context,bitmap, uri);
	}

	public static String getLikeString(int duration) {
		// For 3725 seconds: 1 hour, then 125 leaves 2 minutes, then 5 seconds, giving "01:02:05";
		// hours above 99 print more digits.
		int hours = duration / 3600;
		duration -= (hours * 3600);
		int minutes = duration / 60;
		duration -= (minutes * 60);
		int seconds = duration;

		return "" + ((hours < 10) ? "0" + hours : hours) + ":" + ((minutes < 10) ? "0" + minutes : minutes) + ":"
				+ (seconds < 10 ? "0" + seconds : seconds);
	}


	public static String getTimeInterval(Date date,Resources resources) {
		Date current = new Date();

		String interval = null;
		 // Age in milliseconds; a future date gives a negative value, which passes the first test
		 // and yields the just-now string.
		 long dd=current.getTime() - date.getTime();

		for (int i = 0; i < values.length - 1; i++) {
			// For 90,000 ms: 90 seconds is not under 60, so dd becomes 90; then 90 / 60 = 1 is
			// under 60, giving the minutes plural with 1.
			if (dd / intervals[i] < intervals[i + 1]) {

				interval = resources.getQuantityString(valuePlurals[i], (int)(dd / intervals[i]), (int)(dd / intervals[i]));
				break;

			}

			dd /= intervals[i];
		}

		// Ages of twelve months or more get the plain "years" text, with no count.
		if (interval == null)
			interval = values[values.length - 1];

		return interval;

	}

	public static int blendColors(int color1, int color2, float ratio) {

		// Ratio 1 gives color1 and 0 gives color2; channels truncate, so 255 blended with 0 at
		// 0.25 gives 63, and the result is always opaque.
		float inverseRatio = 1 - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
