/*
 * Builds a cancelable ProgressDialog with the given title and message; the caller must still call
 * show on it.
 */
package com.alrotra.sweebble;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogHelper {




	public static ProgressDialog createWorkingDialog(Context context, String title, String message) {
		ProgressDialog progress = new ProgressDialog(context);
		progress.setMessage(message);
		progress.setTitle(title);
		progress.setCancelable(true);
		return progress;
	}


}
