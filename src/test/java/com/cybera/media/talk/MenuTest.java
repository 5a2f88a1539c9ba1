/*
 * Checks the menu widget: the one the shipped layout puts at root child 8, and menus built from
 * inline JSON. A listener added to the shared MenuObserver before the activity starts counts
 * finished-menu notices. It is removed after each test so that listeners from earlier test
 * instances stop counting. Clicks are read back as the next intent the activity started, and
 * touches as AnalyticsHelper lines in ShadowLog.
 */
package com.cybera.media.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cybera.media.talk.loader.WidgetBuilder;
import com.cybera.media.talk.menu.MenuObserver;
import com.cybera.media.talk.model.Widget;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

public class MenuTest extends AppTest {

	private final AtomicInteger menusFinished = new AtomicInteger();
	private final MenuObserver.OnMenuFinishedListener listener = () -> menusFinished.incrementAndGet();

	@Override
	protected void beforeStart() {
		// Added before start, because the layout's menu tells the observer while the activity
		// comes up, before any test body runs.
		MenuObserver.getInstance().addListener(listener);
	}

	@After
	public void removeListener() {
		MenuObserver.getInstance().removeListener(listener);
	}

	private ListView menu(View widget) {
		return find(widget, ListView.class).get(0);
	}

	/**
	 * Clicks the visible child at index row, not an adapter position, and returns the intent that
	 * click started, or null if it started none. Reading the intent takes it off Robolectric's
	 * queue, so each call sees only its own click.
	 */
	private Intent click(ListView menu, int row) {
		menu.getChildAt(row).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * True only for the exact line logged for a menu touch, e.g. "event: menu_widget / touch /
	 * Website / 0" for the Website row.
	 */
	private boolean touchRecorded(String label) {
		return ShadowLog.getLogsForTag("AnalyticsHelper").stream().anyMatch(l -> l.msg.equals("event: menu_widget / touch / " + label + " / 0"));
	}

	@Test
	public void showsEachRowWithItsTitleFontAndColorsThenTellsMenuObserverOnce() {
		ListView menu = menu(root().getChildAt(8));
		assertEquals(4, menu.getChildCount());
		TextView title = (TextView) menu.getChildAt(3).findViewById(com.cybera.media.kprs.R.id.row_title);
		assertEquals("Text a request", title.getText().toString());
		assertEquals(16f, title.getTextSize(), 0.01f);
		assertEquals(0xFFFFFFFF, title.getCurrentTextColor());
		// The row and the list have separate ARGB backgrounds: 0xFF003366 on the row and
		// 0xFF999999 on the ListView behind it.
		assertEquals(0xFF003366, ((ColorDrawable) menu.getChildAt(3).getBackground()).getColor());
		assertEquals(0xFF999999, ((ColorDrawable) menu.getBackground()).getColor());
		assertEquals(1, menusFinished.get());
		// A second forced layout pass must not notify again, so the count stays at the one notice
		// from start.
		menu.requestLayout();
		shadowOf(activity.getMainLooper()).idle();
		assertEquals(1, menusFinished.get());
	}

	@Test
	public void eachRowStartsItsActionAndRecordsTheTouch() {
		ListView menu = menu(root().getChildAt(8));
		String[][] rows = {
			{Intent.ACTION_VIEW, "http://localhost:8080/", "Website"},
			{Intent.ACTION_SENDTO, "mailto:studio@localhost", "E-mail the studio"},
			{Intent.ACTION_DIAL, "tel:5555550100", "Call the studio"},
			{Intent.ACTION_SENDTO, "smsto:5555550101", "Text a request"}};
		for (int row = 0; row < rows.length; row++) {
			Intent intent = click(menu, row);
			assertEquals(rows[row][0], intent.getAction());
			assertEquals(Uri.parse(rows[row][1]), intent.getData());
			assertTrue(touchRecorded(rows[row][2]));
			// Only the SMS row pre-fills a body, "Request: ". The others carry no sms_body extra.
			assertEquals(row == 3 ? "Request: " : null, intent.getStringExtra("sms_body"));
		}
	}

	@Test
	public void twoMenusKeepTheirOwnFontAndScrolledRowsShowAndOpenTheirOwnItem() {
		// Item 0 has no widget. Items 1 to 19 each launch a URL ending in their own index.
		StringBuilder items = new StringBuilder("{'name':'Item 0'}");
		for (int i = 1; i < 20; i++) {
			items.append(",{'name':'Item " + i + "','widget':{'name':'Item " + i + "','type':'LaunchWidget','launch_url':'http://localhost:8080/" + i + "'}}");
		}
		// %d fills the red part of the font color and %s the items.
		String json = "{'type':'MenuWidget','width':300,'height':100,'menu':{'separator_color':{},'font_color':{'red':%d},'menu_items':[%s]}}";
		// The first menu is built with red 255, then a second with red 0 is added. The first must
		// keep 0xFFFF0000, which also shows that absent green and blue read as 0 and absent alpha
		// as 0xFF.
		View red = WidgetBuilder.buildWidget(activity, new Gson().fromJson(String.format(json, 255, "{'name':'Red'}"), Widget.class)).getView();
		root().addView(red);
		ListView menu = menu(addWidget(String.format(json, 0, items)).getView());
		assertEquals(0xFFFF0000, ((TextView) menu(red).getChildAt(0).findViewById(com.cybera.media.kprs.R.id.row_title)).getCurrentTextColor());

		// Twenty scrolls of 50 px move 1000 px, past row 10, so the visible rows are recycled
		// views. Each must show and open the item at its own position; e.g. position 12 shows
		// "Item 12" and opens the URL ending in 12.
		for (int i = 0; i < 20; i++) {
			menu.scrollListBy(50);
		}
		assertTrue(menu.getFirstVisiblePosition() > 10);
		for (int row = 0; row < menu.getChildCount(); row++) {
			String item = String.valueOf(menu.getFirstVisiblePosition() + row);
			assertEquals("Item " + item, ((TextView) menu.getChildAt(row).findViewById(com.cybera.media.kprs.R.id.row_title)).getText().toString());
			assertEquals(Uri.parse("http://localhost:8080/" + item), click(menu, row).getData());
		}
	}

	@Test
	public void phoneWithoutNumberDoesNothingAndAnUnopenedUrlFallsBackToTheStore() {
		shadowOf(activity.getApplication()).checkActivities(true);
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8080/store/app"));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store";
		storeApp.activityInfo.name = "Store";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		ListView menu = menu(addWidget("{'type':'MenuWidget','width':300,'height':200,'menu':{'separator_color':{},"
			+ "'font_color':{},'menu_items':[{'name':'Call','widget':{'name':'Call','type':'PhoneWidget'}},"
			+ "{'name':'App','widget':{'name':'App','type':'LaunchWidget','launch_url':'radio://app',"
			+ "'store_url':'http://localhost:8080/store/app'}}]}}").getView());

		// A phone item without a number starts nothing and logs no touch.
		assertNull(click(menu, 0));
		assertFalse(touchRecorded("Call"));
		assertEquals(store.getData(), click(menu, 1).getData());
		assertTrue(touchRecorded("App"));
	}
}
