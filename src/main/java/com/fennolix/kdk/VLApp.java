package com.fennolix.kdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application object; MainActivity reads the installed version from it.
 */
public class VLApp extends Application {

	/**
	 * The versionCode of the installed package.
	 */
	public int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("Could not get package name: " + e);
		}
	}
}
