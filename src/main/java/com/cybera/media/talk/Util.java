/*
 * Static helpers that hand actions to other apps through implicit intents. None of them checks its
 * arguments, and each builds its URI by putting a scheme in front of the raw string.
 */
package com.cybera.media.talk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Actiunile randurilor din meniu: un URL, un e-mail, un apel sau un SMS.
 */

public class Util {

	private static final String TAG = "Util";

	/**
	 * When no app can open url, storeUrl (where the app that opens it is had) is opened instead.
	 */
	public static void goToUrl(Context context, String url, String storeUrl) {
		try {
			// If no activity handles the URL, startActivity throws ActivityNotFoundException,
			// which leads to the fallback below.
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "no app opens " + url);
			if (storeUrl != null) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
			}
		}
	}

	public static void goToEmail(Context context, String to) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to)));
	}

	public static void goToPhone(Context context, String number) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void goToSMSClient(Context context, String to, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + to));
		// Without a body, the SMS app opens with an empty message.
		if (body != null) {
			intent.putExtra("sms_body", body);
		}
		context.startActivity(intent);
	}
}
