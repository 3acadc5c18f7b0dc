package braredex.platformSpecific;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

/** Wraps one Bitmap. */
public class ImageAdapter {
	private Bitmap img;

	public ImageAdapter(Bitmap img) {
		this.img = img;
	}

	/**
	 * A blank, mutable image; transparent unless opaque.
	 * 
	 * @param opaque
	 *            true for an image without alpha (RGB_565)
	 */
	public ImageAdapter(int width, int height, boolean opaque) {
		img = Bitmap.createBitmap(width, height, opaque ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
	}

	public Bitmap getImg() {
		return img;
	}

	/** A GraphicsAdapter drawing into this image, which must be mutable. */
	public GraphicsAdapter getGraphics() {
		return new GraphicsAdapter(new Canvas(img));
	}

	public int getWidth() {
		return img.getWidth();
	}

	public int getHeight() {
		return img.getHeight();
	}

	public ImageAdapter getSubimage(int x, int y, int width, int height) {
		return new ImageAdapter(Bitmap.createBitmap(img, x, y, width, height));
	}

	public ImageAdapter getRotatedCopy(float degrees) {
		Matrix m = new Matrix();
		m.setRotate(degrees);
		return new ImageAdapter(Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), m, true));
	}

	public void recycle() {
		img.recycle();
	}
}
