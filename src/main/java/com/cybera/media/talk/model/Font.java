/*
 * A point_size missing from the JSON is read as 0.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;

public class Font implements Serializable {

	private int point_size;

	public int getPoint_size() {
		return point_size;
	}
}
