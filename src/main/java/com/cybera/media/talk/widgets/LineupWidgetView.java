/*
 * Stacks one text row per program in a vertical layout.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;

import com.cybera.media.talk.model.Program;
import com.cybera.media.talk.model.Widget;

/**
 * The station's lineup: the name of each program, in order.
 */

public class LineupWidgetView extends WidgetView {

	public LineupWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		LinearLayout rows = addLinearLayout(LinearLayout.VERTICAL);
		// getPrograms must not be null here, because the loop throws NullPointerException for a
		// widget whose JSON lacks programs.
		for (Program program : widget.getPrograms()) {
			rows.addView(buildTextView(program.getName()));
		}
	}
}
