/*
 * Turns widget models into views and builds icon buttons whose images are cached on disk.
 * buildWidget picks a view class from the widget's type string. buildButtonWithIcon returns an
 * ImageView at once and fills it in one of two ways. It decodes a cached PNG when the digest
 * stored in shared preferences under the button name matches the digest taken from the icon URL.
 * Otherwise it hands the view to a DownloadImageTask.
 */
package com.cybera.media.talk.loader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.cybera.media.talk.model.DigitalAsset;
import com.cybera.media.talk.model.Widget;
import com.cybera.media.talk.widgets.ImageWidgetView;
import com.cybera.media.talk.widgets.LineupWidgetView;
import com.cybera.media.talk.widgets.MenuWidgetView;
import com.cybera.media.talk.widgets.MessageWidgetView;
import com.cybera.media.talk.widgets.NowPlayingWidgetView;
import com.cybera.media.talk.widgets.PlayerWidgetView;
import com.cybera.media.talk.widgets.ProgramWidgetView;
import com.cybera.media.talk.widgets.StreamWidgetView;
import com.cybera.media.talk.widgets.VolumeWidgetView;
import com.cybera.media.talk.widgets.WidgetView;

import java.io.File;

public class WidgetBuilder {

	private static final String TAG = "WidgetBuilder";

	/**
	 * Type names are matched exactly and are case-sensitive. An unknown or null type is logged as
	 * an error and falls back to a plain WidgetView, so the caller always gets a non-null view.
	 */
	public static WidgetView buildWidget(FragmentActivity context, Widget widget) {
		WidgetView widgetView = null;

		if ("PlayerWidget".equals(widget.getType())) {
			widgetView = new PlayerWidgetView(context, widget);
		} else if ("LineupWidget".equals(widget.getType())) {
			widgetView = new LineupWidgetView(context, widget);
		} else if ("MessageWidget".equals(widget.getType())) {
			widgetView = new MessageWidgetView(context, widget);
		} else if ("VolumeWidget".equals(widget.getType())) {
			widgetView = new VolumeWidgetView(context, widget);
		} else if ("MenuWidget".equals(widget.getType())) {
			widgetView = new MenuWidgetView(context, widget);
		} else if ("ProgramWidget".equals(widget.getType())) {
			widgetView = new ProgramWidgetView(context, widget);
		} else if ("NowPlayingWidget".equals(widget.getType())) {
			widgetView = new NowPlayingWidgetView(context, widget);
		} else if ("ImageWidget".equals(widget.getType())) {
			widgetView = new ImageWidgetView(context, widget);
		} else if ("StreamWidget".equals(widget.getType())) {
			widgetView = new StreamWidgetView(context, widget);
		} else {
			Log.e(TAG, "unrecognized widget type: " + widget.getType());
			widgetView = new WidgetView(context, widget);
		}

		return widgetView;
	}
	
	
	/**
	 * With a null icon or a null asset URL, the button is returned with no image and no preference
	 * lookup is made.
	 */
	public static View buildButtonWithIcon(Context context, DigitalAsset icon, String name) {
		
		ImageView button = new ImageView(context);
		button.setScaleType(ImageView.ScaleType.CENTER);
		
		if (icon != null && icon.getAsset_url() != null) {
			Log.d(TAG, "NAME OF WIDGET = " + name);
			// The preference file maps each button name to the digest of the image last used for
			// it.
			SharedPreferences sharedPrefs = context.getSharedPreferences("com.cybera.media", Context.MODE_PRIVATE);
			String oldImage = sharedPrefs.getString(name, null);

			String iconUrl = icon.getAsset_url();
			// The URL must contain a '?', or indexing [1] throws. Only the text between the first
			// and second '?' is used. For example, "…/icon.png?abc123" gives the digest "abc123"
			// and the file "<filesDir>/abc123.png".
			String[] imageParse = iconUrl.split("\\?");

			String newDigest = imageParse[1];

			Log.d(TAG, "VALUE: " + oldImage);
			Log.d(TAG, "New Button Image: " + newDigest);
			Log.d(TAG, "Old Button Image: " + oldImage);

			String fileLocation = context.getFilesDir().getAbsolutePath() + "/" + newDigest + ".png";
			File imageFile = new File(fileLocation);

			if (oldImage != null) {
				// Both checks are needed. A matching digest with a missing file, or an existing
				// file with a different digest, falls through to a fresh download.
				if (imageFile.exists() && oldImage.equals(newDigest)) {
						// Loads the image by its digest, asking for sampling to 100 by 100.
						Bitmap iconBitmap = ImageLoader.decodeSampledBitmapFromStream(context, newDigest, 100, 100);
						button.setImageBitmap(iconBitmap);	

					Log.d(TAG, "Step 3. Button image already exists in file. Not downloading new one.");						
					ImageHash.getInstance().storeImage(name, newDigest, context);
				} else {
						
					Log.d(TAG, "Button image already exists, but has changed. Deleting the old one ("+oldImage+") and downloading the new one ("+newDigest+")");					
					// Removes the entry whose key is the old digest string, not the button name,
					// before the download starts.
					sharedPrefs.edit().remove(oldImage).commit();
					
					// Passes the URL, the preference key, the new digest and the previous digest,
					// which is null in the first-download branch below.
					new DownloadImageTask(button, context)
						.execute(iconUrl, name, newDigest, oldImage);						
					// Records the name-to-digest pair as soon as the download is started, before
					// it has finished. The first-download branch below does not make this call.
					ImageHash.getInstance().storeImage(name, newDigest, context);	
				}
			} else {
				Log.d(TAG, "Step 1. Button image does not exist in file. Downloading new one.");
					
				new DownloadImageTask(button, context)
					.execute(iconUrl, name, newDigest, null);					
			}
		}	
		return button;
	}
}
