/*
 * Builds one text row per podcast in a vertical layout. Each click listener captures its program
 * and podcast, so each row plays its own entry through PlayerObserver.
 */
package com.cybera.media.talk.widgets;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybera.media.talk.model.Podcast;
import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.PlayerObserver;

/**
 * The podcasts of the widget's program; a tap plays the podcast from its first stream.
 */

public class ProgramWidgetView extends WidgetView {
	private static final String TAG = "ProgramWidgetView";

	public ProgramWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		LinearLayout rows = addLinearLayout(LinearLayout.VERTICAL);
		final Program program = widget.getProgram();
		// The widget's JSON must carry a program with podcasts; if either is null, this line
		// throws.
		for (final Podcast podcast : program.getPodcasts()) {
			TextView row = buildTextView(podcast.getName());
			row.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each podcast needs at least one stream when it is tapped, because get(0)
					// throws IndexOutOfBoundsException on an empty list.
					String url = podcast.getStreams().get(0).getUrl();
					Log.d(TAG, "playing podcast " + podcast.getName() + ": " + url);
					PlayerObserver.getInstance().onPlayerPlay(Uri.parse(url), program, podcast);
				}
			});
			rows.addView(row);
		}
	}
}
