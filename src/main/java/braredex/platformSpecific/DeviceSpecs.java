/*
 * Measures the physical screen diagonal once in initialize and caches two values derived from it:
 * whether the screen counts as small, and how far the player UI may be scaled up. Until initialize
 * runs, the getters return false and 0.
 */
package braredex.platformSpecific;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceSpecs {
	private static boolean smallScreen;
	private static float maxPlayerUIScale;
	
	public static void initialize(final WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		// Width and height in inches are pixels divided by dots per inch, and the diagonal follows
		// by Pythagoras.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		float screenInches = (float) Math.sqrt(x + y);

		smallScreen = screenInches <= 8;

		// 6.4" -> 1.574, >10" -> 1.0
		if (screenInches < 6.4) {
			maxPlayerUIScale = 1.574f;
		} else if (screenInches > 10) {
			maxPlayerUIScale = 1.0f;
		} else {
			// Linear between the two limits: 6.4" gives 3.6*0.574/3.6+1 = 1.574, and 10" gives
			// 1.0, while 8.2" gives 1.8*0.574/3.6+1 = 1.287.
			maxPlayerUIScale = (10.0f - screenInches) * 0.574f / 3.6f + 1.0f;
		}
	}

	private DeviceSpecs() {
	}

	public static boolean hasSmallScreen() {
		return smallScreen;
	}

	public static float maxPlayerUIScaling() {
		return maxPlayerUIScale;
	}

	/**
	 * Always true in this Android build.
	 */
	public static boolean isMobile() {
		return true;
	}

}
