/*
 * Decodes a cached image in two passes over the same file: the first reads its size, and the
 * second decodes it at a reduced scale.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

	private static final String TAG = "ImageLoader";

	/**
	 * Decodes files/DIGEST.png, sampled down by the largest power of two that keeps both sides at
	 * least the requested size. Returns null when the file can't be read.
	 */
	public static Bitmap decodeSampledBitmapFromStream(Context context, String digest, int reqWidth, int reqHeight) {
		String fileName = digest + ".png";
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated. The stream is used up by this pass, so it is opened again below.
			options.inJustDecodeBounds = true;
			InputStream in = context.openFileInput(fileName);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int inSampleSize = 1;
			// For a 4000 x 4000 image and 1000 requested: 2000 >= 1000 gives 2, 1000 >= 1000 gives
			// 4, and 500 stops the loop, so the bitmap is 1000 x 1000. Images smaller than the
			// request keep a sample size of 1.
			while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
					&& (options.outHeight / (inSampleSize * 2)) >= reqHeight) {
				inSampleSize *= 2;
			}
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;

			in = context.openFileInput(fileName);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			Log.e(TAG, "could not read " + fileName, e);
			return null;
		}
	}
}
