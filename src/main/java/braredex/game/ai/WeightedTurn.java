package braredex.game.ai;

import braredex.game.model.Turn;

/**
 * Scores are from white's view, so the order depends on the side of the turn: negative means this
 * turn is the better one for its side. Any turn is better than null.
 */
public class WeightedTurn implements Comparable<WeightedTurn> {
	private final Turn turn;
	private final int score;

	public WeightedTurn(Turn turn, int score) {
		this.turn = turn;
		this.score = score;
	}

	public Turn getTurn() {
		return turn;
	}

	public int getScore() {
		return score;
	}

	@Override
	public int compareTo(WeightedTurn other) {
		if (other == null)
			return -1;
		return turn.token > 0 ? Integer.compare(other.score, score) : Integer.compare(score, other.score);
	}
}
