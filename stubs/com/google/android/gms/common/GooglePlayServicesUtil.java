package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil. Play Services is an app on the
 * device, which can't be had here: this only tells whether its package is installed.
 */
public class GooglePlayServicesUtil {

	/** 0 (success) when com.google.android.gms is installed on the device, else 1 (missing). */
	public static int isGooglePlayServicesAvailable(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 0;
		} catch (PackageManager.NameNotFoundException e) {
			return 1;
		}
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setTitle("Google Play-services")
				.setMessage("Google Play-services ontbreekt op dit toestel.").create();
	}
}
