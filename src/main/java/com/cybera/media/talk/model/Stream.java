/*
 * Serializable holder for one podcast stream: its URL, live flag, last saved position, nested live
 * streams and owning podcast, all kept in plain fields behind getters and setters.
 */
package com.cybera.media.talk.model;

import java.io.Serializable;
import java.util.Set;

/**
 * Acest model reprezinta streamurile.
 * Fiecare stream contine url, live_streams, live, last_saved_position si podcast-ul caruia ii apartine.
 * */

public class Stream extends NamedModel implements Serializable {

	/**
	 * Changing this value stops earlier serialized Stream objects from deserializing, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 2217483071589751031L;
	
	private int last_saved_position;
	private boolean live;
	/**
	 * The CyberaMediaPlayer skip methods call equals on this value for each stream of the podcast,
	 * so a null url there throws NullPointerException.
	 */
	private String url;
	private Set<Stream> live_streams;
	private Podcast podcast;
	
	public int getLast_saved_position() {
		return last_saved_position;
	}
	public void setLast_saved_position(int last_saved_position) {
		this.last_saved_position = last_saved_position;
	}
	
	public boolean isLive() {
		return live;
	}
	public void setLive(boolean live) {
		this.live = live;
	}
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Set<Stream> getLive_streams() {
		return live_streams;
	}
	public void setLive_streams(Set<Stream> live_streams) {
		this.live_streams = live_streams;
	}
	public Podcast getPodcast() {
		return podcast;
	}
	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}
	
}
