/*
 * Adds nothing to WidgetView; the base constructor builds the whole view from the widget.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.FragmentActivity;

import com.cybera.media.talk.model.Widget;

/**
 * An image alone: WidgetView shows the widget's image.
 */

public class ImageWidgetView extends WidgetView {

	public ImageWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
	}
}
