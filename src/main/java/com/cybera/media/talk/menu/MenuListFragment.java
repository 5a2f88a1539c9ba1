/*
 * Shows a serialized Menu as a scrolling list of rows. create puts the menu in the fragment
 * arguments, and onCreate reads it back. onCreateView paints the list with the separator colour,
 * and onActivityCreated loads every menu item into a MenuListAdapter. The adapter fills each row's
 * icon using the same digest-and-preferences cache scheme as the widget buttons. It also sets the
 * title styling and a click action chosen by the item's widget type, and reports to MenuObserver
 * once the last row has been inflated. The static isMenuRebuild flag is shared by all adapters and
 * only read here.
 */
package com.cybera.media.talk.menu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybera.media.kprs.R;
import com.cybera.media.talk.AnalyticsHelper;
import com.cybera.media.talk.Util;
import com.cybera.media.talk.loader.DownloadImageTask;
import com.cybera.media.talk.loader.ImageHash;
import com.cybera.media.talk.loader.ImageLoader;
import com.cybera.media.talk.model.Menu;
import com.cybera.media.talk.model.MenuItem;
import com.cybera.media.talk.model.Widget;

import java.io.File;

public class MenuListFragment extends ListFragment {

	private static final String TAG = "MenuListFragment";

	public static final String ARG_BACKGROUND_COLOR = "backgroundColor";
	public static final String ARG_MENU = "menu";
	/**
	 * This fragment's menu, read from its argument in onCreate and handed to its adapter.
	 */
	private Menu mMenu;

	/**
	 * Keeps the menu in the argument bundle, so that onCreate can read it again when the system
	 * recreates the fragment.
	 */
	public static MenuListFragment create(Menu menu) {
		MenuListFragment f = new MenuListFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_MENU, menu);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is non-null only when the fragment was made through create, or had
		// arguments set some other way.
		mMenu = (Menu) getArguments().getSerializable(ARG_MENU);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.list, null);
		// The menu and its separator colour must be non-null here, or this throws.
		view.setBackgroundColor(mMenu.getSeparator_color().toAndroidColor());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A null menu or item list gives an empty adapter rather than an error.
		MenuListAdapter adapter = new MenuListAdapter(getActivity(), mMenu);
		if (mMenu != null && mMenu.getMenu_items() != null) {
			for (MenuItem menuItem : mMenu.getMenu_items()) {
				adapter.add(menuItem);
			}
		}
		setListAdapter(adapter);
	}

	public static class MenuListAdapter extends ArrayAdapter<MenuItem> {
		private static final String TAG = "MenuListAdapter";
		
		/**
		 * itemTotal is refreshed from getCount() each time a row is filled, and itemCounter counts
		 * the rows inflated so far by this adapter.
		 */
		private int itemTotal = 0;
		/**
		 * Set once the inflation count reaches the item count. After that, an unrecycled row with
		 * a cached icon keeps its image cleared unless isMenuRebuild is set.
		 */
		private boolean isMenuItemsDisplayed = false;
		private int itemCounter = 0;
		public static boolean isMenuRebuild = false;
		private final Menu mMenu;

		public MenuListAdapter(Context context, Menu menu) {
			super(context, 0);
			mMenu = menu;
		}

		/**
		 * A row is filled in when it is inflated and again when the list recycles it for another
		 * item; a row recycled for its own item is returned unchanged. Only the first getCount()
		 * inflations are populated, and any later inflation comes back as a bare row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MenuItem menuItem = getItem(position);
			// The tag is compared by reference. A row recycled for the same item object skips all
			// the work below.
			if (convertView == null || convertView.getTag() != menuItem) {
				boolean recycled = convertView != null;
				if (!recycled) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);	
					// Only fresh inflations are counted, and the count is never reset.
					itemCounter = itemCounter+1;
				}
				convertView.setTag(menuItem);
				// Clears any colour left by a previous item, so an item without a background
				// colour does not inherit one.
				convertView.setBackground(null);
				
				if (menuItem.getBackground_color() != null) {
					convertView.setBackgroundColor(menuItem.getBackground_color().toAndroidColor());
				}
								
				itemTotal = getCount();
				
				Log.d(TAG, "Number of Items: " + itemTotal + "\t itemCounter: " + itemCounter);
				// With 5 items, inflations 1 to 5 are populated. A sixth inflation is returned
				// with its tag and background set but no icon, title or listener. Recycled rows
				// always pass, because they do not raise the counter.
				if (itemCounter <= itemTotal) {
					ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
					icon.setScaleType(ImageView.ScaleType.CENTER);
					// Clears the previous item's icon, so a recycled row shows nothing while a
					// download is pending.
					icon.setImageDrawable(null);

					if (menuItem.getIcon() != null && menuItem.getIcon().getAsset_url() != null) {					
						Log.d(TAG, "NAME OF MENU ITEM = " + menuItem.getName());
						SharedPreferences prefs = this.getContext().getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
						String oldMenuImage = prefs.getString(menuItem.getName(), null);
						
						String iconUrl = menuItem.getIcon().getAsset_url();
						// The URL must contain a '?'. The segment after it names the cached file.
						String[] iconParse = iconUrl.split("\\?");
						
						String menuImage = iconParse[1];

						Log.d(TAG, "VALUE: " + oldMenuImage);
						Log.d(TAG, "New Menu Image: " + menuImage);
						Log.d(TAG, "Old Menu Image: " + oldMenuImage);

						String fileLocation = this.getContext().getFilesDir().getAbsolutePath() + "/" + menuImage + ".png";
						File imageFile = new File(fileLocation);			
						
						if (oldMenuImage !=null) {
							
							// step 3: if file exists and old and new menu images are the same, reuse existing image
							if (imageFile.exists() && oldMenuImage.equals(menuImage)) {
								Log.d(TAG, "isMenuRebuild" + isMenuRebuild);
								// Once the last row has been shown, a cached icon is decoded only
								// for a recycled row or while isMenuRebuild is set.
								if (!isMenuItemsDisplayed || isMenuRebuild || recycled) {
									Bitmap iconBitmap = ImageLoader.decodeSampledBitmapFromStream(this.getContext(), menuImage, 100, 100);							
									icon.setImageBitmap(iconBitmap);
								} 
								
								Log.d(TAG, "Phase menu: " + prefs.getAll());
								Log.d(TAG, "Step 3. Menu image: " + menuItem.getName() + " already exists in file. Not downloading new one.");
								
								ImageHash.getInstance().storeImage(menuItem.getName(), menuImage, this.getContext());
							} 
							// otherwise, download the new menu image and remove the old one
							else {
								Log.d(TAG, "Menu image already exists, but has changed. Deleting the old one ("+oldMenuImage+") and downloading the new one ("+menuImage+")");
								
								// Removes the preference keyed by the old digest string, not by
								// the item name.
								prefs.edit().remove(oldMenuImage).commit();
								
								new DownloadImageTask(icon, this.getContext())
									.execute(iconUrl, menuItem.getName(), menuImage, oldMenuImage);	
								
								ImageHash.getInstance().storeImage(menuItem.getName(), menuImage, this.getContext());
							}
						} else {
							// step 1: no image is recorded for this menu item yet, so download it
							Log.d(TAG, "Step 1. Menu image: " + menuItem.getName() + " does not exist in file. Downloading new one.");
							
							new DownloadImageTask(icon, this.getContext())
								.execute(iconUrl, menuItem.getName(), menuImage, null);
						}					
					}

					TextView title = (TextView) convertView.findViewById(R.id.row_title);
					// This is the same item as menuItem above.
					title.setText(getItem(position).getName());
					if (mMenu.getFont() != null) {
						title.setTextSize(mMenu.getFont().getPoint_size());
					}
					// The menu's font colour must be non-null. The point size is applied only when
					// a font is set.
					title.setTextColor(mMenu.getFont_color().toAndroidColor());

					// attach a click action to the row based on the widget type
					convertView.setOnClickListener(null);
					if (menuItem.getWidget() != null) {
						Widget w = menuItem.getWidget();
						if (w.getType() == null) {
							// A widget that is present but has no type fails fast here, instead of
							// leaving the row silently without an action.
							throw new IllegalStateException("menu item widget has no type");
						}
						if ("LaunchWidget".equals(w.getType())) {
							setupLaunchWidget(convertView, w);
						} else if ("EmailWidget".equals(w.getType())) {
							setupEmailWidget(convertView, w);
						} else if ("PhoneWidget".equals(w.getType())) {
							setupPhoneWidget(convertView, w);

						} else if ("SmsWidget".equals(w.getType())) {
							setupSmsWidget(convertView, w);
						}
					}

					// With 5 items, the fifth fresh inflation notifies the observer. Since the
					// counter only grows, later rows do not notify again while the item count
					// stays the same.
					if (itemCounter == itemTotal && !recycled) {
						isMenuItemsDisplayed = true;
						MenuObserver.getInstance().onMenuFinished();					
					} 
				} 
			}
			
			return convertView;
		}

		/**
		 * Each setup helper installs a listener that does nothing when its target field is null.
		 * Otherwise it hands off to Util and logs the analytics event "menu_widget"/"touch",
		 * labelled with the widget name and with value 0.
		 */
		private void setupPhoneWidget(View v, final Widget w) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (w.getPhone_number() != null) {
						String phone_number = w.getPhone_number();
						Log.d(TAG, "calling " + phone_number);
						Util.goToPhone(getContext(), phone_number);
						AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget",
								"touch", w.getName(), 0L);
					}

				}
			});
		}

		private void setupSmsWidget(View v, final Widget w) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (w.getSms_to() != null) {
						String sms_to = w.getSms_to();
						// prefix is optional
						String body = null;
						// Without a prefix the body stays null, and the SMS client opens with no
						// preset text.
						if (w.getPrefix() != null) {
							body = w.getPrefix();
						}
						Log.d(TAG, "sending text " + sms_to);
						Util.goToSMSClient(getContext(), sms_to, body);
						AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget",
								"touch", w.getName(), 0L);
					}
				}
			});
		}

		private void setupEmailWidget(View v, final Widget w) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (w.getEmail_to() != null) {
						String email_to = w.getEmail_to();
						Log.d(TAG, "emailing " + email_to);
						Util.goToEmail(getContext(), email_to);
						AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget",
								"touch", w.getName(), 0L);
					}
				}
			});
		}

		private void setupLaunchWidget(View v, final Widget w) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (w.getLaunch_url() != null) {
						String url = w.getLaunch_url();
						// The store URL may be null and is passed through unchanged alongside the
						// launch URL.
						String store_url = w.getStore_url();
						Log.d(TAG, "going to " + url);
						Util.goToUrl(getContext(), url, store_url);
						AnalyticsHelper.getInstance().trackEventWithCategory("menu_widget",
								"touch", w.getName(), 0L);
					}
				}
			});
		}
	}
}
