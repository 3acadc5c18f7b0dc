/*
 * Receives each played turn with its number, and a clear between games.
 */
package braredex.record;

import braredex.game.model.Turn;

public interface RecordView {
	void clear();

	void reportTurn(Turn turn, int turnNumber);
}
