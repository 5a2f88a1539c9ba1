/*
 * Stand-in for the AAC decoder library's PlayerCallback, which no registry serves here: the six
 * callbacks that the app's player implements.
 */
package com.spoledge.aacdecoder;

import android.media.AudioTrack;

public interface PlayerCallback {

	public void playerStarted();

	public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs);

	public void playerStopped(int perf);

	public void playerException(Throwable t);

	public void playerMetadata(String key, String value);

	public void playerAudioTrackCreated(AudioTrack atrack);
}
