/*
 * Keeps a single shared list of listeners, which onMenuFinished calls in the order they were
 * added. The same rules hold as for DownloadObserver: there is no synchronization, a duplicate is
 * called twice, and changing the list inside the callback throws ConcurrentModificationException.
 */
package com.cybera.media.talk.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * Observer care anunta ca toate randurile meniului au fost afisate.
 */

public class MenuObserver {
	private static MenuObserver instance = null;
	private List<OnMenuFinishedListener> listeners = new ArrayList<OnMenuFinishedListener>();

	public interface OnMenuFinishedListener {
		public void onMenuFinished();
	}

	protected MenuObserver() {
	}

	public static MenuObserver getInstance() {
		if (instance == null) {
			instance = new MenuObserver();
		}

		return instance;
	}

	public void addListener(OnMenuFinishedListener listener) {
		listeners.add(listener);
	}

	public void removeListener(OnMenuFinishedListener listener) {
		listeners.remove(listener);
	}

	public void onMenuFinished() {
		for (OnMenuFinishedListener l : listeners) {
			l.onMenuFinished();
		}
	}
}
