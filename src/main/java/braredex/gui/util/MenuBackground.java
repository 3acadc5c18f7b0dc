/*
 * Sets the shared background drawable on a screen's window.
 */
package braredex.gui.util;

import android.view.Window;

import braredex.gui.R;

public class MenuBackground
{
	public static void apply(Window window)
	{
		window.setBackgroundDrawableResource(R.drawable.background);
	}
}
