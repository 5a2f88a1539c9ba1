package com.cybera.media.talk.player;

import android.net.Uri;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;

/**
 * In aceasta interfata sunt declarate principalele actiuni ale unui obiect pentru redarea podcast-urilor.
 */

public interface OnPlayerChangedListener {

	/**
	 * In CyberaMediaPlayer a null podcast plays the stream on the AAC player, and a non-null
	 * podcast plays it on the MediaPlayer.
	 */
	public void onPlayerPlay(Uri stream, Program program, Podcast podcast);

	public void onPlayerPlayDisplay(int duration, String metadata);

	public void onPlayerPause();

	public void onPlayerResume();

	/**
	 * pos is an offset from the current position, while onPlayerSetPosition takes an absolute
	 * position.
	 */
	public void onPlayerRewind(int pos);

	public void onPlayerFastForward(int pos);

	public void onPlayerSkipBackward();

	public void onPlayerSkipForward();

	public void onPlayerSetPosition(int pos);

	public void onPlayerStop();

	public void onPlayerStopDisplay();
}
