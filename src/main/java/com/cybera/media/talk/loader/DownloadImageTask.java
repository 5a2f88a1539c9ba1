/*
 * Fetches an image on a background thread and makes it the cached copy for a key. The bytes stream
 * into a part file, which is renamed to its digest name only after a full download; then the
 * digest is recorded through ImageHash and the file is decoded by ImageLoader. onPostExecute runs
 * on the main thread and sets the result on the given view, and a failure leaves the view as it
 * was.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Executed with (url, preference key, new digest, old digest or null): downloads url into
 * files/NEWDIGEST.png, deletes the old digest's file, records the new digest under the key and
 * shows the image.
 */

public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "DownloadImageTask";
	private static final int REQUIRED_SIZE = 1000;

	private ImageView imageView;
	private Context context;

	public DownloadImageTask(ImageView imageView, Context context) {
		this.imageView = imageView;
		this.context = context;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		String url = params[0];
		String key = params[1];
		String newDigest = params[2];
		// params must have four entries; the fourth may be null when nothing was cached before.
		String oldDigest = params[3];

		// The download goes to a part file first, so a failed one leaves the files as they were.
		File part = new File(context.getFilesDir(), newDigest + ".part");
		try {
			InputStream in = new URL(url).openStream();
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "could not download " + url, e);
			part.delete();
			return null;
		}
		part.renameTo(new File(context.getFilesDir(), newDigest + ".png"));

		// When the two digests match, the rename has already replaced that file, so deleting it
		// would lose the new image.
		if (oldDigest != null && !oldDigest.equals(newDigest)) {
			new File(context.getFilesDir(), oldDigest + ".png").delete();
		}
		ImageHash.getInstance().storeImage(key, newDigest, context);
		Log.d(TAG, "Step 2. Downloaded " + url + " as " + newDigest);

		return ImageLoader.decodeSampledBitmapFromStream(context, newDigest, REQUIRED_SIZE, REQUIRED_SIZE);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
