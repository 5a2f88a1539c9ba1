/*
 * Builds a widget view showing the widget's message as one text view.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.FragmentActivity;

import com.cybera.media.talk.model.Widget;

public class MessageWidgetView extends WidgetView {

	public MessageWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		// The inherited view is set up by the superclass constructor before this adds the text.
		view.addView(buildTextView(widget.getMessage()));
	}
}
