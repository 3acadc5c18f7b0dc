/*
 * Wraps one Android Canvas and one reusable Paint to offer the game drawing calls that take RGB
 * ints, alpha as a 0–1 float, and x/y/width/height rectangles. Because the Paint is shared, font,
 * colour and stroke settings carry over into later calls. Paint.setAlpha changes the colour's
 * alpha, so the image methods also affect later lines, shapes and text until setColor is called
 * again. drawEllipse and drawRect switch the style to FILL afterwards.
 */
package braredex.platformSpecific;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;

import braredex.graphics.FontStyle;

public class GraphicsAdapter {
	private Canvas c;
	private Paint paint;

	public GraphicsAdapter(Canvas c) {
		this.c = c;
		// Antialiasing smooths edges and dithering reduces banding when bitmaps are drawn.
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	}

	public void setBackground(int rgb) {
		// Full alpha is ORed in so that a plain RGB argument fills the canvas opaquely.
		c.drawColor(0xFF000000 | rgb);
	}

	public void setFont(FontStyle style, float size) {
		switch (style) {
			case STANDART :
				paint.setTypeface(FontAndColorManager.getStandartFont());
				paint.setTextSize(size);
				break;

			case DECORATED :
				paint.setTypeface(FontAndColorManager.getDecoratedFont());
				// The decorated and numbers fonts are enlarged by 1/0.64, so size 32 becomes 50
				// px; the standard font uses the size as given.
				paint.setTextSize(size / FontAndColorManager.TRUE_SIZE_PERCENT);
				break;

			case NUMBERS :
				paint.setTypeface(FontAndColorManager.getNumbersFont());
				paint.setTextSize(size / FontAndColorManager.TRUE_SIZE_PERCENT);
				break;
		}

	}

	public void drawString(String str, float x, float y) {
		c.drawText(str, x, y, paint);
	}

	public void drawImage(ImageAdapter adapter, int x, int y) {
		if (adapter != null && adapter.getImg() != null) {

			// Resets the alpha that an earlier transparent draw may have left on the shared Paint.
			paint.setAlpha(255);
			c.drawBitmap(adapter.getImg(), x, y, paint);
		}
	}

	public void drawTransparentImage(ImageAdapter adapter, int x, int y, float alpha) {
		if (adapter != null && adapter.getImg() != null) {
			// alpha 0.5 gives Math.round(127.5) = 128.
			paint.setAlpha(Math.round(255 * alpha));
			c.drawBitmap(adapter.getImg(), x, y, paint);
		}

	}

	public void drawAndResizeImage(ImageAdapter adapter, float x, float y, float wid, float hgt) {
		if (adapter != null && adapter.getImg() != null) {
			paint.setAlpha(255);
			// A null source rect draws the whole bitmap, stretched into the destination rectangle.
			c.drawBitmap(adapter.getImg(), null, new RectF(x, y, x + wid, y + hgt), paint);
		}
	}

	public void drawAndResizeTransparentImage(ImageAdapter adapter, float x, float y, float wid, float hgt,
			float alpha) {
		if (adapter != null && adapter.getImg() != null) {
			paint.setAlpha(Math.round(255 * alpha));
			c.drawBitmap(adapter.getImg(), null, new RectF(x, y, x + wid, y + hgt), paint);
		}
	}

	public void setColor(int rgb) {
		paint.setColor(0xFF000000 | rgb);
	}

	/**
	 * 
	 * @param rgb
	 * @param alpha
	 *            from 1 to 0
	 */
	public void setTransparentColor(int rgb, float alpha) {
		int a = (int) (255 * alpha);
		// Multiplying by 0x1000000 moves a into the top byte, so alpha 1 gives 0xFF000000 and 0.5
		// gives (int)127.5 = 127, or 0x7F000000, truncated rather than rounded; rgb must carry no
		// alpha bits of its own because of the OR.
		paint.setColor(rgb | (a * 0x1000000));
	}

	public void drawLine(float x1, float y1, float x2, float y2) {
		c.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawEllipse(float x, float y, float wid, float hgt, boolean fillFlag) {
		paint.setStyle(fillFlag ? Style.FILL : Style.STROKE);
		c.drawOval(new RectF(x, y, x + wid, y + hgt), paint);

		// restore the default style
		paint.setStyle(Style.FILL);
	}

	public int getStringWidth(String str) {
		Rect boudS = new Rect();
		// Gives the tight ink bounds for the Paint's current typeface and size, so setFont must
		// come first; the width can differ from the advance width.
		paint.getTextBounds(str, 0, str.length(), boudS);
		return boudS.width();
	}

	public void drawRect(float x, float y, float wid, float hgt, boolean fill) {
		paint.setStyle(fill ? Style.FILL : Style.STROKE);
		c.drawRect(x, y, x + wid, y + hgt, paint);

		// restore the default style
		paint.setStyle(Style.FILL);
	}

	public void setStroke(float thikness, boolean roundedTips) {
		paint.setStrokeWidth(thikness);
		// Square caps extend each end by half the stroke width, while round caps add semicircles.
		paint.setStrokeCap(roundedTips ? Cap.ROUND : Cap.SQUARE);
	}

}
