package com.cybera.media.talk.player;

import android.net.Uri;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;

import java.util.ArrayList;
import java.util.List;

/**
 * Clasa 'PlayerObserver' corespunde pattern-ului de programare Observer;
 * Aceasta clasa contine o lista cu toti observatorii creati pentru aceasta instanta de observabil pentru reproductorul media. 
 * Constructorul acesteia este protected si instanta variabilei statice 'instance' este nula (e.g. null). 
 * Metoda 'getInstance()' este implementata astfel incat daca valoarea instanteir instance este nula atunci se va crea o noua instanta a clasei. 
 * */

public class PlayerObserver {
	private static final String TAG = "PlayerObserver";
	private static PlayerObserver instance = null;
	private List<OnPlayerChangedListener> listeners = new ArrayList<OnPlayerChangedListener>();

	protected PlayerObserver() {
	}

	/**
	 * This method is not synchronized, so it should be called from one thread to keep a single
	 * instance.
	 */
	public static PlayerObserver getInstance() {
		if (instance == null) {
			instance = new PlayerObserver();
		}

		return instance;
	}

	/**
	 * Duplicates are allowed: a listener added twice receives every event twice, and remove takes
	 * out one occurrence.
	 */
	public void addListener(OnPlayerChangedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnPlayerChangedListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Listeners are notified in registration order. Adding or removing a listener during
	 * notification makes the for-each loop throw ConcurrentModificationException.
	 */
	public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast) {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerPlay(streamUri, program, podcast);
		}
	}

	public void onPlayerPlayDisplay(int duration, String metadata) {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerPlayDisplay(duration, metadata);
		}
	}

	public void onPlayerPause() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerPause();
		}
	}
	
	public void onPlayerResume() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerResume();
		}
	}
	
	public void onPlayerRewind(int pos) {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerRewind(pos);
		}
	}
	
	public void onPlayerFastForward(int pos) {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerFastForward(pos);
		}
	}

	public void onPlayerSkipBackward() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerSkipBackward();
		}
	}

	public void onPlayerSkipForward() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerSkipForward();
		}
	}

	public void onPlayerSetPosition(int pos) {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerSetPosition(pos);
		}
	}

	public void onPlayerStop() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerStop();
		}
	}
	
	public void onPlayerStopDisplay() {
		for (OnPlayerChangedListener l : listeners) {
			l.onPlayerStopDisplay();
		}
	}
}
