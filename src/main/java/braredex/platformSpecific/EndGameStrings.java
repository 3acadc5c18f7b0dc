/*
 * Turns a finished game's outcome into a localized message, read from the Android context stored
 * by initialize.
 */
package braredex.platformSpecific;

import android.content.Context;

import braredex.game.controller.GameState;
import braredex.gui.R;

public class EndGameStrings {

	private static Context context;

	public static void initialize(final Context context) {
		EndGameStrings.context = context;
	}

	private EndGameStrings() {
	}

	public static String getString(GameState typ) {
		String str = "";
		// Any state other than the three end states gives an empty string, and those three need
		// initialize to have run so that context is set.
		switch (typ) {
			case BLACK_WON :
				str = context.getString(R.string.black_won);
				break;
			case WHITE_WON :
				str = context.getString(R.string.white_won);
				break;
			case DRAW :
				str = context.getString(R.string.draw);
				break;
			default:
				// NOP
		};
		
		return str;
	}
}
