/*
 * Forwards a picture to a chat. In the background it loads the small image through Glide to learn
 * its size. Back on the main thread it writes the width, the height and a JSON image string into
 * the message and opens ChooseUserNewActivity with it as the forwarded message. No picker opens
 * when the activity is gone or the image failed to load.
 */
package com.ralvarix.omnichat.revamp.showMultiImage.viewer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;

import java.util.concurrent.ExecutionException;

public final class ShareImageTask extends AsyncTask {

	final MultiImageController controller;
	final MessageInfo message;

	public ShareImageTask(MultiImageController controller, MessageInfo msg) {
		this.controller = controller;
		message = msg;
	}

	@Override
	protected final Object doInBackground(Object[] controller) {
		return loadBitmap();
	}

	@Override
	protected final void onPostExecute(Object result) {
		Bitmap bitmap = (Bitmap) result;
		if (controller.activity == null || bitmap == null) return;
		message.imgWidth = bitmap.getWidth();
		message.imgHeight = bitmap.getHeight();
		// Example: a 640×480 small image gives height 480 and width 640 as JSON numbers, with
		// typefile 2 as a string.
		message.imageString = "{\"typefile\":\"" + 2 + "\",\"height\":" + message.imgHeight + ",\"width\":" + message.imgWidth
				+ ",\"urllarge\":\"" + message.imgUrlL + "\",\"urlsmall\":\"" + message.imgUrlS + "\"}";
		Intent i = new Intent();
		i.setClass(controller.activity, ChooseUserNewActivity.class);
		i.putExtra("shareFronMoment", true);
		i.putExtra("forward_msg", message);
		controller.activity.startActivity(i);

	}

	private Bitmap loadBitmap() {
		try {
			Looper.prepare();
		} catch (Exception e) {
		}
		Bitmap bitmap = null;
		try {
			// Blocks this background thread until the load completes. On failure the bitmap stays
			// null and the user is told.
			bitmap = Glide.with(controller.activity).asBitmap().load(message.imgUrlS).submit().get();
		} catch (ExecutionException e) {
			Log.w("ShareImageTask", "Failed to load small image: " + message.imgUrlS, e);
			controller.activity.showToast(controller.activity.getString(R.string.multi_usage_error));
		} catch (InterruptedException e) {
			Log.w("ShareImageTask", "Interrupted while loading small image", e);
			// Restores the interrupt flag, which was cleared when the exception was thrown, and
			// returns a null bitmap.
			Thread.currentThread().interrupt();
		}
		return bitmap;
	}
}
