/*
 * Static helpers for an activity: one sends plain text through a system share chooser, the other
 * finishes the given activity.
 */
package com.veltafen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class function {

	public static void shareMessage(Context context, String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		context.startActivity(Intent.createChooser(intent, "分享"));
	}

	public static void finsh(Activity activity) {
		activity.finish();
	}
}
