// Stand-in for the Flurry analytics agent: writes the sessions and events to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	/**
	 * Ignores apiKey and only logs, unlike Flurry's agent, which reports sessions to its service.
	 */
	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start: " + context.getClass().getSimpleName());
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end: " + context.getClass().getSimpleName());
	}

	public static void logEvent(String event) {
		Log.i(TAG, event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		Log.i(TAG, event + " " + params);
	}

	public static void logEvent(String event, Map<String, String> params, boolean timed) {
		Log.i(TAG, event + " " + params + (timed ? " (timed)" : ""));
	}

	public static void endTimedEvent(String event) {
		Log.i(TAG, "end " + event);
	}
}
