/*
 * Plays a live stream and podcasts, and checks what the now playing, controls and program widgets
 * show and log. Robolectric's ShadowMediaPlayer is given each podcast's duration and prepare
 * delay. The main looper's clock is advanced to let playback time pass. The live stream comes from
 * a local HttpServer that sends ICY metadata. Each action is followed by idling the main looper,
 * so the work it posted has run before the asserts.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Drives the shipped layout's now playing (3), controls (4) and program (6) widgets. */
public class PlayerTest extends AppTest {

	/**
	 * The tests register ShadowMediaPlayer media info for these URLs so that they can be prepared.
	 */
	private static final String MONDAY_1 = "http://localhost:8080/podcasts/monday-1.mp3";
	private static final String MONDAY_2 = "http://localhost:8080/podcasts/monday-2.mp3";
	private static final String TUESDAY_1 = "http://localhost:8080/podcasts/tuesday-1.mp3";

	/**
	 * Clicks every button in the controls widget whose label equals word, then idles the main
	 * looper.
	 */
	private void control(String word) {
		for (Button button : find(root().getChildAt(4), Button.class)) {
			if (button.getText().toString().equals(word)) {
				button.performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean listeningRecorded() {
		// Matched by prefix, because the rest of the line holds the listened time, which varies.
		return ShadowLog.getLogsForTag("AnalyticsHelper").stream().anyMatch(l -> l.msg.startsWith("event: player / listening / time"));
	}

	@Test
	public void liveStreamShowsItsTitleUntilPausedAndAnUnreachableOneClearsIt() throws Exception {
		// Released once a write fails, which happens when the client has hung up.
		CountDownLatch streamEnded = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which is read back for the stream URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/live", exchange -> {
			// With icy-metaint 16, the stream is 16 audio bytes, then a length byte L, then L×16
			// metadata bytes. Here L is 2, so the 32-byte block holds the title padded with zeros.
			// Each later 17-byte write is 16 audio bytes plus a zero length byte, so it carries no
			// metadata. The 200 writes, 50 ms apart, last about 10 s unless the client leaves
			// first.
			exchange.getResponseHeaders().add("icy-metaint", "16");
			exchange.sendResponseHeaders(200, 0);
			byte[] title = new byte[32];
			byte[] text = "StreamTitle='Morning Show';".getBytes(StandardCharsets.UTF_8);
			System.arraycopy(text, 0, title, 0, text.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(new byte[16]);
				out.write(2);
				out.write(title);
				for (int i = 0; i < 200; i++) {
					out.write(new byte[17]);
					out.flush();
					Thread.sleep(50);
				}
			} catch (Exception e) {
				streamEnded.countDown();
			}
		});
		server.start();
		try {
			TextView nowPlaying = find(root().getChildAt(3), TextView.class).get(0);
			// The stream widget's second ImageView is the one tapped to play.
			ImageView live = find(addWidget("{'type':'StreamWidget','name':'Live','width':100,'height':100,"
				+ "'stream':{'url':'http://127.0.0.1:" + server.getAddress().getPort() + "/live'}}").getView(),
				ImageView.class).get(1);
			live.performClick();
			idleUntil(() -> nowPlaying.getText().toString().equals("Morning Show"));
			assertFalse(listeningRecorded());

			// Pausing must end the connection, which the server sees as failed writes, and only
			// then is the listening time logged.
			control("Pause");
			assertTrue(streamEnded.await(5, TimeUnit.SECONDS));
			idleUntil(this::listeningRecorded);
			// With the server gone, playing again cannot connect, and that failure must clear the
			// title.
			server.stop(0);
			live.performClick();
			idleUntil(() -> nowPlaying.getText().toString().isEmpty());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void podcastPlaysPausesResumesSeeksSkipsAndClearsAtItsEnd() {
		// MediaInfo(60000, 0): 60 s long, prepared with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MONDAY_1), new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MONDAY_2), new ShadowMediaPlayer.MediaInfo(60000, 0));
		MediaPlayer mp = CyberaMediaPlayer.getMediaPlayer();
		ShadowMediaPlayer player = shadowOf(mp);
		SeekBar bar = find(root().getChildAt(3), SeekBar.class).get(0);
		// Index 0 plays MONDAY_1 and index 1 plays TUESDAY_1.
		List<TextView> podcasts = find(root().getChildAt(6), TextView.class);

		podcasts.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(MONDAY_1), player.getDataSource());
		assertEquals(60000, bar.getMax());

		// Positions follow the shadow clock: 5 s of play, then 3 s paused, leaves the position at
		// 5000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		control("Pause");
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertTrue(listeningRecorded());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		control("Play");
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(5000, mp.getCurrentPosition());

		// 15 s more gives 20000. Fast forward adds 10000 (30000), and rewind takes 10000 off
		// (20000).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		control("Fast forward");
		assertEquals(30000, mp.getCurrentPosition());
		control("Rewind");
		assertEquals(20000, mp.getCurrentPosition());
		// A user drag to 45000 is fed straight to the bar's listener, and the player must seek
		// there.
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 45000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(45000, mp.getCurrentPosition());

		control("Next");
		assertEquals(DataSource.toDataSource(MONDAY_2), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		control("Previous");
		assertEquals(DataSource.toDataSource(MONDAY_1), player.getDataSource());

		// 61 s passes the 60 s end of MONDAY_1, which Previous restarted. Completion resets the
		// bar's max to 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
		assertEquals(0, bar.getMax());
	}

	@Test
	public void aPodcastTappedWhileAnotherPreparesPlaysAndOneThatCannotOpenClearsTheDisplay() {
		// MONDAY_1 takes 1000 ms to prepare, so TUESDAY_1 is tapped while it is still preparing.
		// EMULATE makes wrong-state calls act as on a real player instead of failing the test.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MONDAY_1), new ShadowMediaPlayer.MediaInfo(60000, 1000));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TUESDAY_1), new ShadowMediaPlayer.MediaInfo(30000, 0));
		ShadowMediaPlayer player = shadowOf(CyberaMediaPlayer.getMediaPlayer());
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		SeekBar bar = find(root().getChildAt(3), SeekBar.class).get(0);
		List<TextView> podcasts = find(root().getChildAt(6), TextView.class);

		podcasts.get(0).performClick();
		podcasts.get(1).performClick();
		// After 2 s, TUESDAY_1, which prepares at once, must be the one playing, with its 30000 ms
		// length.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(DataSource.toDataSource(TUESDAY_1), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(30000, bar.getMax());

		// From here on, setting MONDAY_1 as the data source throws this IOException, and the
		// failure must reset the bar to 0.
		ShadowMediaPlayer.addException(DataSource.toDataSource(MONDAY_1), new IOException("unreachable"));
		podcasts.get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, bar.getMax());
	}
}
