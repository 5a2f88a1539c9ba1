/*
 * Tests the image cache end to end against a local HTTP server that serves one 4000 x 4000 PNG and
 * counts requests. The first display downloads and scales the image, and later displays read the
 * cached file. A new digest replaces both the old file and the stored digest, and a failed
 * download leaves no file or preference behind.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cybera.media.talk.loader.DownloadObserver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

public class ImagesTest extends AppTest {

	private final AtomicInteger requests = new AtomicInteger();
	private final AtomicInteger backgroundChanges = new AtomicInteger();
	private HttpServer server;
	private String base;
	/**
	 * Held in a field so that the same instance can be removed from the shared observer after the
	 * test.
	 */
	private final DownloadObserver.OnBackgroundChangeListener listener = () -> backgroundChanges.incrementAndGet();

	/** A 4000 x 4000 PNG, or a server error for /error. */
	@Override
	protected void beforeStart() throws Exception {
		final byte[] png = png(4000, 4000);
		// Port 0 lets the system pick a free port, which is read back into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.incrementAndGet();
			boolean error = exchange.getRequestURI().getPath().equals("/error");
			// A length of -1 sends no body, and URL.openStream then throws IOException for the
			// 500.
			exchange.sendResponseHeaders(error ? 500 : 200, error ? -1 : png.length);
			if (!error) {
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(png);
				}
			}
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		DownloadObserver.getInstance().removeListener(listener);
		server.stop(0);
	}

	private SharedPreferences prefs() {
		return activity.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
	}

	private File file(String digest) {
		return new File(activity.getFilesDir(), digest + ".png");
	}

	private Bitmap shown(ImageView view) throws Exception {
		// The download finishes on a background thread, so the test polls until the bitmap is set.
		idleUntil(() -> bitmap(view) != null);
		return bitmap(view);
	}

	@Test
	public void backgroundIsDownloadedOnceThenTakenFromTheCache() throws Exception {
		DownloadObserver.getInstance().addListener(listener);
		String json = "{'type':'ImageWidget','width':100,'height':100,'image':{'asset_url':'" + base + "/bg.png?bg01'}}";
		Bitmap bitmap = shown(find(addWidget(json).getView(), ImageView.class).get(0));
		// 4000 sampled by 4 gives 1000 on each side.
		assertEquals(1000, bitmap.getWidth());
		assertEquals(1000, bitmap.getHeight());
		assertTrue(file("bg01").exists());
		// An image widget's key is its type followed by the digest.
		assertEquals("bg01", prefs().getString("ImageWidgetbg01", null));
		assertEquals(1, backgroundChanges.get());

		ImageView again = find(addWidget(json).getView(), ImageView.class).get(0);
		// The second widget shows the bitmap without waiting and without a new request, so it came
		// from the cached file.
		assertEquals(1000, bitmap(again).getWidth());
		assertEquals(1, requests.get());
		assertEquals(1, backgroundChanges.get());
	}

	@Test
	public void streamButtonIconIsCachedAndReplacedWhenItsDigestChanges() throws Exception {
		String json = "{'type':'StreamWidget','name':'Live','width':100,'height':100,'stream':{'url':'" + base + "/live'},"
			+ "'icon':{'asset_url':'" + base + "/icon.png?ic01'}}";
		shown(find(addWidget(json).getView(), ImageView.class).get(1));
		assertTrue(file("ic01").exists());
		// The icon's key is the widget name, Live, not type plus digest.
		assertEquals("ic01", prefs().getString("Live", null));

		assertTrue(bitmap(find(addWidget(json).getView(), ImageView.class).get(1)) != null);
		assertEquals(1, requests.get());

		// Changing only the digest forces one new download and removes the old file.
		shown(find(addWidget(json.replace("ic01", "ic02")).getView(), ImageView.class).get(1));
		assertEquals(2, requests.get());
		assertTrue(file("ic02").exists());
		assertFalse(file("ic01").exists());
		assertEquals("ic02", prefs().getString("Live", null));
	}

	@Test
	public void failedDownloadRecordsNothing() throws Exception {
		ImageView view = find(addWidget("{'type':'ImageWidget','width':100,'height':100,'image':{'asset_url':'"
			+ base + "/error?err01'}}").getView(), ImageView.class).get(0);
		// The error log line holds the URL, which contains the digest, so it marks the end of the
		// failed task.
		idleUntil(() -> ShadowLog.getLogsForTag("DownloadImageTask").stream().anyMatch(l -> l.msg.contains("err01")));
		assertNull(bitmap(view));
		assertNull(prefs().getString("ImageWidgeterr01", null));
		assertFalse(file("err01").exists());
		// An empty directory also shows that the part file was deleted.
		assertEquals(0, activity.getFilesDir().list().length);
	}
}
