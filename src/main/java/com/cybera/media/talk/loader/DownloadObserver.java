/*
 * Keeps a single shared list of listeners, which onBackgroundChange calls in the order they were
 * added. Nothing here is synchronized. A listener added twice is called twice, and one that adds
 * or removes listeners inside the callback makes the for-each loop throw
 * ConcurrentModificationException.
 */
package com.cybera.media.talk.loader;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer care anunta ca fundalul unui widget se descarca.
 */

public class DownloadObserver {
	private static DownloadObserver instance = null;
	private List<OnBackgroundChangeListener> listeners = new ArrayList<OnBackgroundChangeListener>();

	public interface OnBackgroundChangeListener {
		public void onBackgroundChange();
	}

	protected DownloadObserver() {
	}

	public static DownloadObserver getInstance() {
		if (instance == null) {
			instance = new DownloadObserver();
		}

		return instance;
	}

	public void addListener(OnBackgroundChangeListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnBackgroundChangeListener listener) {
		listeners.remove(listener);
	}

	public void onBackgroundChange() {
		for (OnBackgroundChangeListener l : listeners) {
			l.onBackgroundChange();
		}
	}
}
