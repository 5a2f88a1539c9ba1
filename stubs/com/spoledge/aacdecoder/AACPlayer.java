/*
 * Stand-in for the AAC decoder library's AACPlayer, which no registry serves here. It reads an
 * ICY (Shoutcast) stream on its own thread and reports its metadata, but decodes nothing and plays
 * no sound: there is no decoder or audio device here, so the audio bytes are dropped.
 */
package com.spoledge.aacdecoder;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AACPlayer {

	private static final Pattern METADATA = Pattern.compile("(\\w+)='(.*?)';");

	private PlayerCallback playerCallback;
	private volatile boolean stopped;
	private volatile HttpURLConnection connection;

	public AACPlayer() {
	}

	public void setPlayerCallback(PlayerCallback playerCallback) {
		this.playerCallback = playerCallback;
	}

	public void playAsync(final String url) {
		stopped = false;
		new Thread(new Runnable() {

			@Override
			public void run() {
				play(url);
			}
		}, "AACPlayer").start();
	}

	/**
	 * Ends the stream being played; its thread then calls playerStopped.
	 */
	public void stop() {
		stopped = true;
		HttpURLConnection c = connection;
		if (c != null) {
			c.disconnect();
		}
	}

	private void play(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestProperty("Icy-MetaData", "1");
			connection = c;
			DataInputStream in = new DataInputStream(new BufferedInputStream(c.getInputStream()));
			int metaint = c.getHeaderFieldInt("icy-metaint", 0);
			// Only playerStarted, playerMetadata, playerException and playerStopped are called
			// here. The library also calls playerAudioTrackCreated and playerPCMFeedBuffer.
			playerCallback.playerStarted();
			byte[] audio = new byte[metaint > 0 ? metaint : 4096];
			try {
				while (!stopped) {
					in.readFully(audio);
					if (metaint > 0) {
						byte[] metadata = new byte[in.readUnsignedByte() * 16];
						in.readFully(metadata);
						Matcher m = METADATA.matcher(new String(metadata, StandardCharsets.UTF_8));
						while (m.find()) {
							playerCallback.playerMetadata(m.group(1), m.group(2));
						}
					}
				}
			} catch (EOFException e) {
				// the stream has ended
			}
			c.disconnect();
		} catch (IOException e) {
			if (!stopped) {
				playerCallback.playerException(e);
				return;
			}
		}
		// Always 0 here, where the library passes its measured decoding performance.
		playerCallback.playerStopped(0);
	}
}
