/*
 * A program as read from JSON; podcasts is null when the key is absent.
 */
package com.cybera.media.talk.model;

import java.util.List;

public class Program extends NamedModel {

	private List<Podcast> podcasts;

	public List<Podcast> getPodcasts() {
		return podcasts;
	}
}
