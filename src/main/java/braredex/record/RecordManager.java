package braredex.record;

import braredex.game.model.Turn;

/**
 * Hands the turns of the current game to the registered view, if any.
 */
public class RecordManager {
	private static RecordView view;

	public static void setRecordView(RecordView recordView) {
		view = recordView;
	}

	public static void clearView() {
		if (view != null)
			view.clear();
	}

	public static void reportTurn(Turn turn, int turnNumber) {
		if (view != null)
			view.reportTurn(turn, turnNumber);
	}
}
