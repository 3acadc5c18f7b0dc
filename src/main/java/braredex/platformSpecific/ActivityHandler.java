/*
 * Connects Android activity lifecycle calls to the game's platform helpers. init stores the
 * activity's resources, context and window data in the static state of the image, font, device,
 * sound and end-game-string helpers, so it must run before those helpers are used. onStart and
 * onStop open and close a Flurry session.
 */
package braredex.platformSpecific;

import android.app.Activity;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;

public class ActivityHandler {

	private ActivityHandler() {
	}

	public static void init(final Activity activity) {
		Crittercism.initialize(activity.getApplicationContext(), "YOUR_CRITTERCISM_APP_ID");

		ImageLoader.initialize(activity.getResources(), activity.getPackageName());

		FontAndColorManager.initialize(activity);

		DeviceSpecs.initialize(activity.getWindowManager());

		SoundPlayer.initialize(activity, activity.getPackageName());

		EndGameStrings.initialize(activity);
	}

	public static void onStart(final Activity activity) {
		// the last argument is the Flurry API key
		FlurryAgent.onStartSession(activity, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Pairs with onStart, so each session opened when the activity starts is closed when it stops.
	 */
	public static void onStop(final Activity activity) {
		FlurryAgent.onEndSession(activity);
	}
}
