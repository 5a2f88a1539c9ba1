/*
 * Starts the app with the layout's logo already cached and checks that each of the layout's nine
 * widgets is shown, sized, on screen and filled. It then takes the activity through pause, stop
 * and destroy and expects the shared MediaPlayer to be released.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.cybera.media.talk.player.CyberaMediaPlayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.Arrays;

public class StartTest extends AppTest {

	/** The logo of layout.json is cached already, as after an earlier start. */
	@Override
	protected void beforeStart() throws Exception {
		// The cached logo is a 320×47 PNG in app-private storage. The preference key
		// "ImageWidgetlogo01" maps to it by its base name. commit writes synchronously, so the
		// entry exists before the activity starts.
		Context context = RuntimeEnvironment.getApplication();
		FileOutputStream out = context.openFileOutput("logo01.png", Context.MODE_PRIVATE);
		out.write(png(320, 47));
		out.close();
		context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE).edit()
			.putString("ImageWidgetlogo01", "logo01").commit();
	}

	@Test
	public void opensWithEveryWidgetOfTheLayoutAndStopsThePlayerOnExit() {
		ViewGroup root = root();
		assertEquals(9, root.getChildCount());
		for (int i = 0; i < root.getChildCount(); i++) {
			View widget = root.getChildAt(i);
			assertTrue(widget.isShown());
			assertTrue(widget.getWidth() > 0 && widget.getHeight() > 0);
			// The bottom of each widget must stay within the 470 px display height.
			assertTrue(widget.getY() + widget.getHeight() <= 470);
		}
		assertNotNull(bitmap(find(root.getChildAt(0), ImageView.class).get(0)));
		assertEquals(Arrays.asList("Welcome to the station"), texts(root.getChildAt(1)));
		assertTrue(find(root.getChildAt(2), ImageView.class).get(1).hasOnClickListeners());
		// Nothing plays yet, so the now playing text is empty.
		assertEquals(Arrays.asList(""), texts(root.getChildAt(3)));
		assertEquals(Arrays.asList("Previous", "Rewind", "Pause", "Play", "Fast forward", "Next"),
			texts(root.getChildAt(4)));
		assertEquals(1, find(root.getChildAt(5), SeekBar.class).size());
		assertEquals(Arrays.asList("Monday", "Tuesday"), texts(root.getChildAt(6)));
		assertEquals(Arrays.asList("6:00 Morning Talk", "9:00 News Hour", "12:00 Call-in Show"),
			texts(root.getChildAt(7)));
		assertEquals(Arrays.asList("Website", "E-mail the studio", "Call the studio", "Text a request"),
			texts(find(root.getChildAt(8), ListView.class).get(0)));

		// END is the state after release(), so the player must be let go, not just stopped.
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(CyberaMediaPlayer.getMediaPlayer()).getState());
	}
}
