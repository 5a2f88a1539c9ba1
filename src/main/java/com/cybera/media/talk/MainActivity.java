/*
 * Builds the whole screen at creation. It registers a player with PlayerObserver, parses the
 * layout asset with Gson into widgets, and adds each built view to a RelativeLayout root in array
 * order, so later widgets draw above earlier ones. On destroy it stops playback and unregisters
 * the player.
 */
package com.cybera.media.talk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.RelativeLayout;

import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.CyberaMediaPlayer;
import com.cybera.media.talk.player.PlayerObserver;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Ecranul aplicatiei: widget-urile din assets/layout.json, asezate pe un RelativeLayout.
 */

public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";

	private CyberaMediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		setContentView(root);

		player = new CyberaMediaPlayer();
		PlayerObserver.getInstance().addListener(player);

		try {
			Reader reader = new InputStreamReader(getAssets().open("layout.json"), "UTF-8");
			Widget[] widgets = new Gson().fromJson(reader, Widget[].class);
			reader.close();
			for (Widget widget : widgets) {
				root.addView(WidgetBuilder.buildWidget(this, widget).getView());
			}
		} catch (IOException e) {
			// A missing or unreadable asset leaves the screen empty, while the player stays
			// registered.
			Log.e(TAG, "could not read layout.json", e);
		}
	}

	@Override
	protected void onDestroy() {
		// The stop goes out before the player is removed, so the player itself still receives it
		// and ends playback.
		PlayerObserver.getInstance().onPlayerStop();
		PlayerObserver.getInstance().removeListener(player);
		super.onDestroy();
	}
}
