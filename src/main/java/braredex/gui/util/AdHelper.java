/*
 * Builds an ad request with no options set on the builder.
 */
package braredex.gui.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdHelper
{
	public static AdRequest getAdRequest(Context context)
	{
		return new AdRequest.Builder().build();
	}
}
