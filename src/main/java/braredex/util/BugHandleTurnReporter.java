package braredex.util;

import braredex.game.model.Turn;
import braredex.record.RecordView;

/**
 * Notes the turns of the current game in the crash report metadata.
 */
public class BugHandleTurnReporter implements RecordView {
	private final StringBuilder turns = new StringBuilder();

	@Override
	public void clear() {
		turns.setLength(0);
		BugHandleMetadata.remove("Turns");
	}

	@Override
	public void reportTurn(Turn turn, int turnNumber) {
		turns.append(turnNumber).append(": ").append(turn).append("; ");
		BugHandleMetadata.put("Turns", turns);
	}
}
