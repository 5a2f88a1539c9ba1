/*
 * Hosts a menu fragment inside the widget's own view, through the activity's support fragment
 * manager.
 */
package com.cybera.media.talk.widgets;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cybera.media.talk.menu.MenuListFragment;
import com.cybera.media.talk.model.Widget;

/**
 * The widget's menu, shown by a MenuListFragment in a container inside the widget.
 */

public class MenuWidgetView extends WidgetView {

	public MenuWidgetView(FragmentActivity context, Widget widget) {
		super(context, widget);
		FrameLayout container = new FrameLayout(context);
		// A generated id is unique, so two menu widgets get separate containers. The container is
		// added to the view before the transaction is committed.
		container.setId(View.generateViewId());
		view.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		context.getSupportFragmentManager().beginTransaction()
			.add(container.getId(), MenuListFragment.create(widget.getMenu()))
			.commit();
	}
}
