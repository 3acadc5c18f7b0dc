/*
 * Loads three typefaces from the app's assets once, then applies font, colour and pixel size to
 * Android text views. The colour constants are plain 24-bit RGB, so every use ORs in 0xFF000000 to
 * make them opaque. Text size is derived from a height through the ratio SIZE_ON_BUTTON /
 * TRUE_SIZE_PERCENT.
 */
package braredex.platformSpecific;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Locale;

public class FontAndColorManager {
	private static Typeface decFont;
	private static Typeface numFont;
	private static Typeface stdFont;

	/**
	 * RGB values without an alpha byte; add full alpha before handing them to Android.
	 */
	public static int DEFAULT_TEXT_COLOR = 0xA27653;
	public static int LIGTH_TEXT_COLOR = 0xEED5AD;
	
	public static int MAJOR_HIGHLIGHT  = 0xA91183;
	public static int MAJOR_HIGHLIGHT_LIGHTER  = 0xD26AB9;
	public static int MAJOR_HIGHLIGHT_DARKER  = 0x5B0345;
	public static int MINOR_HIGHLIGHT  = 0xAADA16;
	
	/**
	 * Also used as a divisor by GraphicsAdapter.setFont for the decorated and numbers fonts.
	 */
	public static float TRUE_SIZE_PERCENT = 0.64f;
	public static float SIZE_ON_BUTTON = 0.38f;

	private FontAndColorManager() {
	}

	public static void initialize(final Activity activity) {
		// The font file names come from string resources looked up by name, so resource qualifiers
		// can pick different files; the asset path is fonts/<name>.
		int boldFontId = activity.getResources().getIdentifier("boldFont", "string", activity.getPackageName());
		decFont = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getString(boldFontId));

		int fontId = activity.getResources().getIdentifier("font", "string", activity.getPackageName());
		stdFont = Typeface.createFromAsset(activity.getAssets(), "fonts/" + activity.getString(fontId));

		numFont = Typeface.createFromAsset(activity.getAssets(), "fonts/amaranth_bold.otf");
	}
	
	public static Typeface getDecoratedFont() {
		return decFont;
	}
	
	public static Typeface getStandartFont() {
		return stdFont;
	}
	
	public static Typeface getNumbersFont() {
		return numFont;
	}

	public static void prepareComponentFont(final TextView c, int height) {
		prepareComponentFont(c, height, 1f, false);
	}

	public static void prepareComponentFontPx(final TextView c, int fontSizePx) {
		c.setTypeface(getDecoratedFont());		
		c.setTextColor(DEFAULT_TEXT_COLOR | 0xFF000000);
		c.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx);	
	}

	public static void prepareComponentFont(final TextView c, int height, float fontSizePercent, boolean keepColor) {
		c.setTypeface(getDecoratedFont());
		if (!keepColor) {
			c.setTextColor(DEFAULT_TEXT_COLOR | 0xFF000000);
		}
		// Text in a Japanese default locale (ISO3 code "jpn") is shrunk to 80%.
		if ("jpn".equals(Locale.getDefault().getISO3Language())) {
			fontSizePercent = fontSizePercent * 0.8f;
		}
		
		// Example: height 100 and percent 1 give 100*0.38/0.64 = 59.375, which rounds to 59 px;
		// with the Japanese factor the result is 47.5, which rounds to 48 px.
		c.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.round(height * fontSizePercent *
				SIZE_ON_BUTTON / TRUE_SIZE_PERCENT));	
	}

}
