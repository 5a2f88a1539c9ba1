/*
 * Channel values come from the JSON by field name, and toAndroidColor packs them as ARGB; opaque
 * red, for example, is 0xFFFF0000.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;

/**
 * Each channel is 0-255; a color without alpha is opaque.
 */

public class Color implements Serializable {

	private int red;
	private int green;
	private int blue;
	private int alpha = 255;

	public int toAndroidColor() {
		return android.graphics.Color.argb(alpha, red, green, blue);
	}
}
