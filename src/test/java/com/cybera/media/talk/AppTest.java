/*
 * Base class for Robolectric tests that run the real activity and feed it widgets built from JSON
 * strings. Each test gets a fresh activity, and beforeStart lets a subclass set things up before
 * onCreate reads the layout asset. The static helpers search view trees, read texts and images,
 * and make test PNGs.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.widgets.WidgetView;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Starts MainActivity as Android does and adds widgets to its screen as MainActivity adds those of
 * layout.json; destroys it after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void startApp() throws Exception {
		beforeStart();
		// setup runs the activity through creation, start and resume, and makes it visible.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	/** Runs before MainActivity starts. */
	protected void beforeStart() throws Exception {
	}

	@After
	public void closeApp() {
		// A test may destroy the activity itself, so only a live activity is paused, stopped and
		// destroyed here.
		if (!activity.isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	protected ViewGroup root() {
		// The content frame's first child is the RelativeLayout that MainActivity passed to
		// setContentView.
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	protected WidgetView addWidget(String json) {
		WidgetView widgetView = WidgetBuilder.buildWidget(activity, new Gson().fromJson(json, Widget.class));
		root().addView(widgetView.getView());
		// Idling the main looper runs posted work, such as fragment commits and attach callbacks,
		// before the test looks at the view.
		shadowOf(Looper.getMainLooper()).idle();
		return widgetView;
	}

	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// Polls every 20 ms for up to 10 s, running main-thread work each time so that results
		// posted from background tasks arrive. The assert fails the test on timeout.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Every view of the tree, depth first. */
	protected static <T extends View> List<T> find(View view, Class<T> type) {
		// The search is pre-order: a group comes before its children, so index 0 is the outermost
		// match.
		List<T> found = new ArrayList<T>();
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) view).getChildAt(i), type));
			}
		}
		return found;
	}

	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		for (TextView t : find(view, TextView.class)) {
			texts.add(t.getText().toString());
		}
		return texts;
	}

	protected static Bitmap bitmap(ImageView view) {
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	protected static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank, all-black image written by ImageIO, giving real PNG bytes to serve.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
