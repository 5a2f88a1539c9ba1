/*
 * streams starts empty, so JSON without that key yields an empty list rather than null.
 */
package com.cybera.media.talk.model;

import java.util.ArrayList;
import java.util.List;

public class Podcast extends NamedModel {

	private List<Stream> streams = new ArrayList<Stream>();
	private Program program;

	public List<Stream> getStreams() {
		return streams;
	}

	public Program getProgram() {
		return program;
	}
}
