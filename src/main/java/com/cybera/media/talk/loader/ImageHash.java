/*
 * A shared instance that writes image digests into private shared preferences.
 */
package com.cybera.media.talk.loader;

import android.content.Context;

/**
 * Records, in the preferences "com.cybera.media", the digest of the image last cached under a key.
 */

public class ImageHash {
	private static ImageHash instance = null;

	protected ImageHash() {
	}

	public static ImageHash getInstance() {
		if (instance == null) {
			instance = new ImageHash();
		}

		return instance;
	}

	/**
	 * Overwrites any earlier digest for the key; commit writes to disk before returning, so a
	 * later read sees the new value.
	 */
	public void storeImage(String key, String digest, Context context) {
		context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE).edit()
			.putString(key, digest).commit();
	}
}
