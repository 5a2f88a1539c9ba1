package com.cybera.media.talk.player;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Stream;
import com.spoledge.aacdecoder.AACPlayer;
import com.spoledge.aacdecoder.PlayerCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * in aceasta clasa CyberaMediaPlayer sunt implementate metodele din interfata OnPlayerChangedListener.
 */

public class CyberaMediaPlayer implements OnPlayerChangedListener, PlayerCallback {
	private static final String TAG = "CyberaMediaPlayer";
	
	/**
	 * These players are static, so each new CyberaMediaPlayer replaces the players of the
	 * previous instance, and the static getters return the most recently created ones.
	 */
	private static MediaPlayer mMediaPlayer;
	private static AACPlayer mAACPlayer;
	private Uri currentStreamUri;
	private List<Stream> streams = new ArrayList<>();
	private int currentPosition = 0;
	private Podcast currentPodcast = new Podcast ();
	private boolean playerHasStarted = false;

	private static MediaPlayer mediaInstance = null;
	private static AACPlayer aacInstance = null;

	/**
	 * In constructor se creeaza un nou AACPlayer si un nou MediaPlayer din android,
	 * retinute in variabilele statice mAACPlayer si mMediaPlayer.
	 */
	public CyberaMediaPlayer () {
		mAACPlayer = new AACPlayer();
		mMediaPlayer = new MediaPlayer();
		Log.d(TAG, "Creating new media player: " + mMediaPlayer);
		Log.d("MEDIA PLAYER STATE", "IDLE");
	}

	/**
	 * The first call caches the current mMediaPlayer. After onPlayerStop releases it and clears
	 * the cache, a new CyberaMediaPlayer must be constructed before playing again.
	 */
	public static MediaPlayer getMediaPlayer () {
		if (mediaInstance == null) {
			 mediaInstance = mMediaPlayer;
		}
		return mediaInstance;
	}

	public static AACPlayer getAACPlayer () {
		if (aacInstance == null) {
			aacInstance = mAACPlayer;
		}
		return aacInstance;
	}

/* ***********		Metodele implementate din interfata OnPlayerChangedListener. 		*********** */

	/**
	 * Daca podcast-ul primit este nenul, stream-ul se seteaza ca sursa de date pentru mMediaPlayer,
	 * care este pregatit asincron si pornit dupa pregatire. Daca player-ul fusese deja pornit,
	 * el este oprit si resetat inainte.
	 * Altfel, stream-ul este redat cu mAACPlayer.
	 * Exceptiile de tipul IllegalArgument, etc. sunt prinse si afisate, iar ascultatorii primesc onPlayerStopDisplay.
	 * */

	@Override
	public void onPlayerPlay(Uri streamUri, Program program, Podcast podcast) {

		if (podcast != null) {
			try {

				currentStreamUri = streamUri;
				currentPodcast = podcast;

				// A MediaPlayer accepts a new data source only in the idle state, so it is reset
				// first, also while it is still preparing, and a started player is stopped before
				// that. Otherwise setDataSource throws IllegalStateException.
				if (playerHasStarted) {
					mMediaPlayer.stop();
					Log.d("MEDIA PLAYER STATE", "STOPPED");
				}
				mMediaPlayer.reset();
				Log.d("MEDIA PLAYER STATE", "IDLE");
				playerHasStarted = false;


				// prepareAsync returns before the stream is ready, so start waits for this
				// callback. playerHasStarted then tells the next play call to stop and reset
				// first.
				mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d("MEDIA PLAYER STATE", "PREPARED");
						play();
						playerHasStarted = true;
					}
				});

				mMediaPlayer.setDataSource(streamUri.toString());
				Log.d("MEDIA PLAYER STATE", "INITIALIZED");
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.prepareAsync();
				Log.d("MEDIA PLAYER STATE", "PREPARING");


				mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						// Resetting the saved position makes a later resume start from the
						// beginning.
						currentPosition = 0;
						PlayerObserver.getInstance().onPlayerStopDisplay();
					}
				});

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				PlayerObserver.getInstance().onPlayerStopDisplay();
			} catch (SecurityException e) {
				e.printStackTrace();
				PlayerObserver.getInstance().onPlayerStopDisplay();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				PlayerObserver.getInstance().onPlayerStopDisplay();
			} catch (IOException e) {
				e.printStackTrace();
				PlayerObserver.getInstance().onPlayerStopDisplay();
			}
		} else {
			// A null podcast plays the stream on the AAC player. The media player is stopped first
			// so the two do not play at once, and its analytics timer is ended only if it was
			// playing.
			if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
				AnalyticsHelper.getInstance().endTimer();
			}
			mAACPlayer.setPlayerCallback (this);
			mAACPlayer.playAsync(streamUri.toString());
			AnalyticsHelper.getInstance().startTimer();
		}
	}

	public int getPlayerTime()
	{
		return mMediaPlayer.getCurrentPosition();	
	}
	
	public int getPlayerDuration()
	{
		return mMediaPlayer.getDuration();
	}

	@Override
	public void onPlayerPause() {
		if (mAACPlayer != null) {
			mAACPlayer.stop();
		}

		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
			AnalyticsHelper.getInstance().endTimer();
			Log.d("MEDIA PLAYER STATE", "PAUSED");
			// This is the position in milliseconds that onPlayerResume seeks back to.
			currentPosition = mMediaPlayer.getCurrentPosition();
		}

	}

	@Override
	public void onPlayerRewind(int pos) {
		// Rewind and fast forward both add pos to the current position, so the sign sets the
		// direction. For example, 30000 ms with pos -10000 seeks to 20000 ms.
		mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + pos);
	}

	@Override
	public void onPlayerFastForward(int pos) {
		mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + pos);
	}
	
	public void play () {
		if (mAACPlayer != null) {
			mAACPlayer.stop();
		}
		if (mMediaPlayer != null) {
			Log.d(TAG, "Playing podcast");
			mMediaPlayer.start();
			AnalyticsHelper.getInstance().startTimer();
			Log.d("MEDIA PLAYER STATE", "STARTED");
			PlayerObserver.getInstance().onPlayerPlayDisplay(mMediaPlayer.getDuration(), null);
		}
	}

	@Override
	public void onPlayerResume() {
		if (mAACPlayer != null) {
			mAACPlayer.stop();
		}
		if (mMediaPlayer != null ) {
			mMediaPlayer.seekTo(currentPosition);
			mMediaPlayer.start();
			AnalyticsHelper.getInstance().startTimer();
			Log.d("MEDIA PLAYER STATE", "STARTED");
		}
	}

	@Override
	public void onPlayerPlayDisplay(int duration, String metadata) {

	}

	@Override
	public void onPlayerSetPosition(int pos) {
		mMediaPlayer.seekTo(pos);
	}

	@Override
	public void onPlayerSkipBackward() {
		// The current stream is found by URL, and the previous one is played through the observer
		// so every listener gets the play event. On the first stream the same stream is played
		// again.
		streams = currentPodcast.getStreams();
		String currentStreamUrl = String.valueOf(currentStreamUri);

		for (int i = 0; i < streams.size(); i ++) {

			Stream stream = streams.get(i);
			String streamUrl = stream.getUrl();

			if (streamUrl.equals(currentStreamUrl)) {
				if (i > 0) {
					streamUrl = streams.get(i-1).getUrl();
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl),
							currentPodcast.getProgram(), currentPodcast);
				} else {
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl),
							currentPodcast.getProgram(), currentPodcast);
				}
			}
		}
	}

	@Override
	public void onPlayerSkipForward() {
		streams = currentPodcast.getStreams();
		String currentStreamUrl = String.valueOf(currentStreamUri);

		for (int i = 0; i < streams.size(); i ++) {

			Stream stream = streams.get(i);
			String streamUrl = stream.getUrl();

			if (streamUrl.equals(currentStreamUrl)) {
				// On the last stream nothing is played.
				if (i + 1 < streams.size()) {
					streamUrl = streams.get(i+1).getUrl();
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(streamUrl),
							currentPodcast.getProgram(), currentPodcast);
				}
			}
		}
	}

	@Override
	public void onPlayerStop() {
		if (mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();

			AnalyticsHelper.getInstance().endTimer();
			Log.d("MEDIA PLAYER STATE", "STOPPED");
		}
		CyberaMediaPlayer.getMediaPlayer().release();
		Log.d("MEDIA PLAYER STATE", "END");
		mAACPlayer.stop();
		// Clearing the cached instances makes the static getters read the static fields again.
		mediaInstance = null;
		aacInstance = null;
	}

	@Override
	public void onPlayerStopDisplay() {

	}

	@Override
	public void playerAudioTrackCreated(AudioTrack atrack) {

	}

	@Override
	public void playerException(Throwable t) {
		PlayerObserver.getInstance().onPlayerStopDisplay();
	}

	@Override
	public void playerMetadata(String key, String value) {
		Log.d(TAG, "METDATA: " + key + "---- " + value);
		// Only StreamTitle metadata reaches listeners, and it is sent with duration 0.
		if (key != null && key.equals("StreamTitle")) {

			PlayerObserver.getInstance().onPlayerPlayDisplay(0, value);
		}	
	}

	@Override
	public void playerPCMFeedBuffer(boolean isPlaying, int bufSizeMs, int bufCapacityMs) {

	}

	@Override
	public void playerStarted() {

	}

	@Override
	public void playerStopped(int perf) {
		Log.d(TAG, "AAC player has stopped.");
		AnalyticsHelper.getInstance().endTimer();

	}
}
