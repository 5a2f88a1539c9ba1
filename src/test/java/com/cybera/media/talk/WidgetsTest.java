/*
 * Checks how widgets are placed on the display, colored and filled from JSON. place adds an
 * ImageWidget at the given values and checks that its view's X and layout height match the
 * computed ones. It then returns x, y, width and height for comparison.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybera.media.talk.widgets.WidgetView;

import org.junit.Test;

import java.util.Arrays;

/** The display is 320 x 470 pixels. */
public class WidgetsTest extends AppTest {

	private int[] place(String x, String y, String width, String height) {
		WidgetView w = addWidget("{'type':'ImageWidget','x':" + x + ",'y':" + y + ",'width':" + width + ",'height':" + height + "}");
		assertEquals(w.getWidgetX(), (int) w.getView().getX());
		assertEquals(w.getWidgetHeight(), w.getView().getLayoutParams().height);
		return new int[] {w.getWidgetX(), w.getWidgetY(), w.getWidgetWidth(), w.getWidgetHeight()};
	}

	@Test
	public void placesWidgetsByFractionsPixelsFullAndCenter() {
		// Values below 1 are fractions of the display: 0.25×320=80, 0.5×470=235, 0.5×320=160,
		// 0.1×470=47.
		assertArrayEquals(new int[] {80, 235, 160, 47}, place("0.25", "0.5", "0.5", "0.1"));
		// Negative fractions count from the far edge: x = 320−80 = 240, y = 470−235 = 235, width =
		// 320−240 = 80, height = 470−47 = 423.
		assertArrayEquals(new int[] {240, 235, 80, 423}, place("-0.25", "-0.5", "-0.75", "-0.1"));
		// Negative pixels do the same: 320−100=220, 470−100=370, 320−20=300, 470−70=400.
		assertArrayEquals(new int[] {220, 370, 300, 400}, place("-100", "-100", "-20", "-70"));
		// A value of 1 is one pixel, not the whole display. Sizes over 10000 fill the display.
		assertArrayEquals(new int[] {0, 1, 320, 470}, place("0", "1", "10001", "10001"));
		// 10000 as a position centers the widget: (320−160)/2 = 80 and (470−100)/2 = 185.
		assertArrayEquals(new int[] {80, 185, 160, 100}, place("10000", "10000", "160", "100"));
	}

	@Test
	public void colorsTheBackgroundAndGivesAPlainViewForAnUnknownOrMissingType() {
		WidgetView unknown = addWidget("{'type':'RadarWidget','width':10,'height':10,'background_color':{'red':255,'green':128,'blue':0}}");
		assertEquals(WidgetView.class, unknown.getClass());
		// A color without alpha is opaque: 255,128,0 gives 0xFFFF8000.
		assertEquals(0xFFFF8000, ((ColorDrawable) unknown.getView().getBackground()).getColor());
		WidgetView untyped = addWidget("{'name':'untyped','width':10,'height':10}");
		assertEquals(WidgetView.class, untyped.getClass());
		// With no background color, the drawable's color is 0, fully transparent.
		assertEquals(0, ((ColorDrawable) untyped.getView().getBackground()).getColor());
	}

	@Test
	public void messageAndLineupShowTheirTextInTheirFont() {
		WidgetView message = addWidget("{'type':'MessageWidget','width':200,'height':40,'message':'On air',"
			+ "'font':{'point_size':20},'font_color':{'red':0,'green':0,'blue':255,'alpha':128}}");
		TextView text = find(message.getView(), TextView.class).get(0);
		assertEquals("On air", text.getText().toString());
		// Alpha 128 becomes the top byte, 0x80.
		assertEquals(0x800000FF, text.getCurrentTextColor());
		assertEquals(20f, text.getTextSize(), 0.01f);
		WidgetView lineup = addWidget("{'type':'LineupWidget','width':200,'height':80,'programs':[{'name':'News'},{'name':'Sports'}]}");
		assertEquals(Arrays.asList("News", "Sports"), texts(lineup.getView()));
		// Without a font color, lineup text defaults to opaque black.
		assertEquals(0xFF000000, find(lineup.getView(), TextView.class).get(1).getCurrentTextColor());
	}

	@Test
	public void movingTheVolumeBarSetsTheMusicVolume() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Set before the widget is built, so its starting progress must read 2.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		SeekBar bar = find(addWidget("{'type':'VolumeWidget','width':200,'height':40}").getView(), SeekBar.class).get(0);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
		assertEquals(2, bar.getProgress());
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 5, true);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
