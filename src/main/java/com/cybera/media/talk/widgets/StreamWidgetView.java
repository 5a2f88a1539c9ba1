/*
 * Fills the widget with one icon button. A tap plays the widget's stream and passes null for both
 * program and podcast.
 */
package com.cybera.media.talk.widgets;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.player.PlayerObserver;

/**
 * A button with the widget's icon that plays the widget's stream live.
 */

public class StreamWidgetView extends WidgetView {
	private static final String TAG = "StreamWidgetView";

	public StreamWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		View button = WidgetBuilder.buildButtonWithIcon(context, widget.getIcon(), widget.getName());
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The stream URL is read when the button is tapped, not when it is built, so the
				// widget only needs a stream by then.
				String url = StreamWidgetView.this.widget.getStream().getUrl();
				Log.d(TAG, "playing live " + url);
				PlayerObserver.getInstance().onPlayerPlay(Uri.parse(url), null, null);
			}
		});
		// The button fills the whole widget, so a tap anywhere inside it plays the stream.
		view.addView(button, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
