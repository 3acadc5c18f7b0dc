package braredex.platformSpecific;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Loads the drawables of the app by name. */
public class ImageLoader {
	private static Resources res;
	private static String pkg;

	private ImageLoader() {
	}

	public static void initialize(Resources resources, String packageName) {
		res = resources;
		pkg = packageName;
	}

	public static ImageAdapter loadImg(String name) {
		return loadImg(name, false);
	}

	/**
	 * @param unscaled
	 *            true to keep the pixel size of the file, not scaled to the screen density
	 */
	public static ImageAdapter loadImg(String name, boolean unscaled) {
		return loadImg(res.getIdentifier(name, "drawable", pkg), unscaled);
	}

	public static ImageAdapter loadImg(int resId, boolean unscaled) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = !unscaled;
		return new ImageAdapter(BitmapFactory.decodeResource(res, resId, opts));
	}

	public static ImageAdapter loadAndStretchImg(String name, int width, int height) {
		Bitmap src = loadImg(name).getImg();
		Bitmap stretched = Bitmap.createScaledBitmap(src, width, height, true);
		if (stretched != src) {
			src.recycle();
		}
		return new ImageAdapter(stretched);
	}
}
