// Stand-in for the Crittercism crash reporter: keeps the user name and metadata, logs them, and
// logs them again with an uncaught exception before the previous handler runs. No network.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class Crittercism {
	private static final String TAG = "Crittercism";
	private static boolean initialized;
	private static String username;
	private static String metadata;

	private Crittercism() {
	}

	public static void initialize(Context context, String appId) {
		if (initialized)
			return;
		initialized = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread thread, Throwable e) {
				Log.e(TAG, "crash of user " + username + ", metadata " + metadata, e);
				if (previous != null)
					previous.uncaughtException(thread, e);
			}
		});
	}

	public static void setUsername(String name) {
		username = name;
		Log.i(TAG, "user " + name);
	}

	public static void setMetadata(JSONObject data) {
		metadata = data.toString();
		Log.i(TAG, "metadata " + metadata);
	}
}
