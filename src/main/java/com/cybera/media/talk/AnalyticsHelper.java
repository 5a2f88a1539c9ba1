/*
 * Logs user events and the length of listening sessions through one shared instance. Every method
 * is synchronized on that instance, so calls from different threads can't interleave timer
 * updates. startTimer must come before endTimer for anything to be logged.
 */
package com.cybera.media.talk;

import android.os.SystemClock;
import android.util.Log;

/**
 * Records the touches and the listening time. No analytics service is had here, so each event is
 * a line of the log under this class's tag.
 */

public class AnalyticsHelper {
	private static final String TAG = "AnalyticsHelper";
	private static AnalyticsHelper instance = null;

	/**
	 * When the listening began, or -1 while no timer runs.
	 */
	private long timerStart = -1;

	protected AnalyticsHelper() {
	}

	public static synchronized AnalyticsHelper getInstance() {
		if (instance == null) {
			instance = new AnalyticsHelper();
		}

		return instance;
	}

	public synchronized void trackEventWithCategory(String category, String action, String label, Long value) {
		Log.i(TAG, "event: " + category + " / " + action + " / " + label + " / " + value);
	}

	public synchronized void startTimer() {
		timerStart = SystemClock.elapsedRealtime();
	}

	/**
	 * Logs the elapsed milliseconds: a start at 5000 and an end at 65000 logs 60000. A second
	 * endTimer, or one with no start before it, logs nothing.
	 */
	public synchronized void endTimer() {
		if (timerStart >= 0) {
			trackEventWithCategory("player", "listening", "time", SystemClock.elapsedRealtime() - timerStart);
			timerStart = -1;
		}
	}
}
