/*
 * A row of six equal buttons. Each label in CONTROLS maps by its index to a PlayerObserver call in
 * onControl.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.PlayerObserver;

/**
 * The player's controls, a button each.
 */

public class PlayerWidgetView extends WidgetView {

	private static final String[] CONTROLS = {"Previous", "Rewind", "Pause", "Play", "Fast forward", "Next"};
	/**
	 * How far, in milliseconds, rewind and fast forward move the podcast.
	 */
	private static final int SKIP_MS = 10000;

	public PlayerWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		LinearLayout row = addLinearLayout(LinearLayout.HORIZONTAL);
		// The loop index is copied into a final local, so each click listener keeps its own
		// button's index.
		for (int i = 0; i < CONTROLS.length; i++) {
			final int control = i;
			Button button = new Button(context);
			button.setText(CONTROLS[i]);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onControl(control);
				}
			});
			// A width of 0 with weight 1 splits the row evenly among the buttons.
			row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void onControl(int control) {
		PlayerObserver observer = PlayerObserver.getInstance();
		switch (control) {
		case 0:
			observer.onPlayerSkipBackward();
			break;
		case 1:
			// Rewind sends a negative offset of -10000, and fast forward sends a positive one of
			// 10000.
			observer.onPlayerRewind(-SKIP_MS);
			break;
		case 2:
			observer.onPlayerPause();
			break;
		case 3:
			// The Play button sends resume, not onPlayerPlay, which needs a stream.
			observer.onPlayerResume();
			break;
		case 4:
			observer.onPlayerFastForward(SKIP_MS);
			break;
		default:
			// Index 5, Next, falls through to the default.
			observer.onPlayerSkipForward();
		}
	}
}
