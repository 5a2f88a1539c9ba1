/*
 * Shows the playing title and a seek bar that follows the player's duration, and a drag on the bar
 * seeks through PlayerObserver. Display events may arrive off the main thread, so they are posted
 * to it. Of the player events, only stop has an effect, and it clears the display.
 */
package com.cybera.media.talk.widgets;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.OnPlayerChangedListener;
import com.cybera.media.talk.player.PlayerObserver;

/**
 * What plays now: the stream's title and a bar over the podcast's position. It listens to
 * PlayerObserver while its view is attached to a window.
 */

public class NowPlayingWidgetView extends WidgetView implements OnPlayerChangedListener {

	private FragmentActivity activity;
	private TextView nowPlaying;
	private SeekBar position;

	public NowPlayingWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		activity = context;
		LinearLayout layout = addLinearLayout(LinearLayout.VERTICAL);
		nowPlaying = buildTextView(null);
		layout.addView(nowPlaying);

		position = new SeekBar(context);
		// A max of 0 leaves nothing to drag until a duration arrives.
		position.setMax(0);
		position.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek. setProgress from code also fires this callback, and it
				// must not send a seek back to the player.
				if (fromUser) {
					PlayerObserver.getInstance().onPlayerSetPosition(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		layout.addView(position);

		// Registering only while attached keeps a detached widget from being updated, and the
		// observer drops its reference once the view leaves the window.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

			@Override
			public void onViewAttachedToWindow(View v) {
				PlayerObserver.getInstance().addListener(NowPlayingWidgetView.this);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				PlayerObserver.getInstance().removeListener(NowPlayingWidgetView.this);
			}
		});
	}

	/**
	 * The AAC player calls from its own thread, so the views change on the main thread.
	 */
	@Override
	public void onPlayerPlayDisplay(final int duration, final String metadata) {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A null title keeps the current text, and a duration of 0 or less keeps the
				// current max.
				if (metadata != null) {
					nowPlaying.setText(metadata);
				}
				if (duration > 0) {
					position.setMax(duration);
				}
			}
		});
	}

	@Override
	public void onPlayerStopDisplay() {
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				nowPlaying.setText("");
				position.setProgress(0);
				position.setMax(0);
			}
		});
	}

	@Override
	public void onPlayerStop() {
		// A stop clears the display the same way as a stop-display event.
		onPlayerStopDisplay();
	}

	/**
	 * The remaining player events change nothing here; the display follows only the display
	 * events.
	 */
	@Override
	public void onPlayerPlay(Uri stream, Program program, Podcast podcast) {
	}

	@Override
	public void onPlayerPause() {
	}

	@Override
	public void onPlayerResume() {
	}

	@Override
	public void onPlayerRewind(int pos) {
	}

	@Override
	public void onPlayerFastForward(int pos) {
	}

	@Override
	public void onPlayerSkipBackward() {
	}

	@Override
	public void onPlayerSkipForward() {
	}

	@Override
	public void onPlayerSetPosition(int pos) {
	}
}
