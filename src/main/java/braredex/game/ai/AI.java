/*
 * Chooses a move for a computer player by scoring every placement of each token value it still
 * holds, keeping the best few, and, on harder levels, searching ahead recursively by adding the
 * opponent's best reply score. Each instance runs as a task on a shared fixed thread pool.
 * playTurn either promotes a precomputation keyed by the opponent's last turn or starts a fresh
 * search, and it terminates every other precomputation. precomputeTurn starts speculative searches
 * for turns the opponent might play and keeps at most ten of them. A finished precomputation holds
 * its result until it is promoted, and the volatile paused and terminated flags are polled by the
 * worker thread.
 */
package braredex.game.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import braredex.game.controller.GameControl;
import braredex.game.model.Board;
import braredex.game.model.PlayerType;
import braredex.game.model.ScoreConstants;
import braredex.game.model.Situation;
import braredex.game.model.Turn;
import braredex.util.Stopwatch;

public class AI implements Runnable {
	/**
	 * Milliseconds a speculative search sleeps before it marks itself confirmed; unconfirmed ones
	 * are terminated when precomputeTurn switches turns, while confirmed ones are only paused.
	 */
	private static final int PRECOMPUTE_CONFIRM_TIME = 1000;

	/**
	 * Twelve workers are shared by all instances, so further searches wait in the pool's queue.
	 */
	private static Executor executor = Executors.newFixedThreadPool(12);
	/**
	 * Last turn given to precomputeTurn; calling it again with the same turn does nothing.
	 */
	private static Turn currentlyPrecomputing = null;
	/**
	 * Insertion order of the precomputed turns, used to evict the oldest.
	 */
	private static final Queue<Turn> precompQueue = new LinkedList<Turn>();
	private static final Map<Turn, AI> precomputedTurns = new HashMap<Turn, AI>();

	/**
	 * Subtracted, with the sign of the mover, when a turn uses the player's last token of a value.
	 */
	private int lastNumTokenPenalty = 20;
	/**
	 * Divisor for every score before ranking, so coarse values make close turns tie: with 60,
	 * scores 100 and 119 both become 1.
	 */
	private int scorePrecision = 1;
	private boolean confirmed = false;
	/**
	 * Volatile because pause, resume and terminate are called from other threads than the worker.
	 */
	private volatile boolean paused = false;
	private volatile boolean terminated = false;
	/**
	 * Set only by the no-argument constructor; winning moves are then collected instead of
	 * returned at once.
	 */
	private boolean threatMode = false;
	private boolean checkThreats = false;
	private ScoreConstants scoreConstants = new ScoreConstants();
	/**
	 * Top-level look-ahead candidates finished; startProgress keeps the count at the last resume
	 * so the progress display restarts from there.
	 */
	private int progress = 0;
	private int startProgress = 0;

	private Situation startSit;
	private GameControl gameControl;
	private volatile boolean precomputation;
	private int sessionID;
	/**
	 * Indexed by look-ahead depth minus one; the pick count is base plus number of turns times
	 * increment.
	 */
	private float[] heuristicsPickBase, heuristicsPickInc;
	private int depth, threatNotTerminatedPenalty, smallNumWastedPenalty;

	/**
	 * Used only by getThreats, with default constants, no start situation and score precision 1.
	 */
	private AI() {
		this.threatMode = true;
	}

	private AI(Situation sit, PlayerType type, GameControl gameControl, boolean precomputation, int sessionID) {
		this.startSit = sit;
		this.gameControl = gameControl;
		this.precomputation = precomputation;
		this.sessionID = sessionID;
		this.heuristicsPickBase = new float[2];
		this.heuristicsPickInc = new float[2];

		// Default from the level's ordinal, e.g. ordinal 3 gives 9 / 2 = 4.5; the three easiest
		// levels overwrite it.
		scoreConstants.quartScore = (float) (type.ordinal() * type.ordinal()) / 2;

		// depth is the number of look-ahead plies; only levels with depth above zero fill the pick
		// arrays they read.
		switch (type) {
		case COMPUTER_VERY_EASY:
			depth = 0;
			threatNotTerminatedPenalty = 30;
			scorePrecision = 60;
			scoreConstants.tokenNotPlacedPenalty = 20;
			scoreConstants.nearNumtknPenalty = 0;
			scoreConstants.quartScore = 0f;
			scoreConstants.overtakeBonus = 0;
			scoreConstants.ignoredDirections = 7;
			scoreConstants.ignoreOpponent = true;
			smallNumWastedPenalty = 10;
			break;
		case COMPUTER_EASY:
			depth = 0;
			threatNotTerminatedPenalty = 40;
			scorePrecision = 30;
			lastNumTokenPenalty = 0;
			scoreConstants.quartScore = 0f;
			scoreConstants.tokenNotPlacedPenalty = 18;
			scoreConstants.overtakeBonus = 1;
			scoreConstants.nearNumtknPenalty = 0;
			scoreConstants.ignoredDirections = 4;
			scoreConstants.ignoreOpponent = true;
			smallNumWastedPenalty = 25;
			break;
		case COMPUTER_NORMAL:
			depth = 0;
			threatNotTerminatedPenalty = 60;
			scorePrecision = 15;
			scoreConstants.nearNumtknPenalty = 0;
			scoreConstants.quartScore = 2f;
			scoreConstants.overtakeBonus = 10;
			scoreConstants.ignoredDirections = 3;
			smallNumWastedPenalty = 40;
			break;
		case COMPUTER_HARD:
			depth = 1;
			heuristicsPickBase[0] = 16f;
			heuristicsPickInc[0] = 3f;
			threatNotTerminatedPenalty = 100;
			scorePrecision = 1;
			smallNumWastedPenalty = 50;
			scoreConstants.overtakeBonus = 18;
			break;
		case COMPUTER_VERY_HARD:
			depth = 2;
			scorePrecision = 1;
			heuristicsPickBase[0] = 4f;
			heuristicsPickInc[0] = 0.5f;
			heuristicsPickBase[1] = 12f;
			heuristicsPickInc[1] = 1f;
			// The maximum penalty makes getBestTurns drop turns that leave an opponent win open
			// instead of just lowering them.
			threatNotTerminatedPenalty = Integer.MAX_VALUE;
			smallNumWastedPenalty = 60;
			scoreConstants.overtakeBonus = 24;
			break;
		default:
			break;
		}
	}

	private static void threadCountChanged(int amount) {
	}

	/**
	 * The task starts on a worker immediately, tagged with the current session id.
	 */
	private static AI createAI(Situation sit, PlayerType type, GameControl gameControl, boolean precomputation) {
		AI ai = new AI(sit, type, gameControl, precomputation, GameControl.getSessionID());
		executor.execute(ai);
		return ai;
	}

	/**
	 * A valid precomputation for lastTurn is promoted: clearing precomputation releases its wait
	 * loop in run() so it plays its turn, and resume lifts any pause. All others are then
	 * terminated.
	 */
	public static void playTurn(Situation sit, PlayerType difficulty, GameControl gameControl, Turn lastTurn) {
		Stopwatch.start("AITurn" + (sit.getBoard().getNumTurns() + 2));
		if (precomputedTurns.containsKey(lastTurn) && !precomputedTurns.get(lastTurn).isInvalid()) {
			precomputedTurns.get(lastTurn).precomputation = false;
			precomputedTurns.get(lastTurn).resume();
			precomputedTurns.remove(lastTurn);
		} else
			createAI(sit, difficulty, gameControl, false);
		for (AI ai : precomputedTurns.values())
			ai.terminate();
		precomputedTurns.clear();
		precompQueue.clear();
	}

	/**
	 * Switching to a new turn terminates unconfirmed searches, pauses confirmed ones, then resumes
	 * or starts the search for this turn.
	 */
	public static void precomputeTurn(Situation sit, PlayerType difficulty, GameControl gameControl, Turn turn) {
		if (!turn.equals(currentlyPrecomputing)) {
			currentlyPrecomputing = turn;
			List<Turn> toRemove = new ArrayList<Turn>();

			// Terminate unconfirmed precomputations, pause confirmed ones
			for (Iterator<Turn> it = precomputedTurns.keySet().iterator(); it.hasNext(); ) {
				Turn t = it.next();
				AI ai = precomputedTurns.get(t);
				if (!ai.confirmed) {
					ai.terminate();
					toRemove.add(t);
				} else
					ai.pause();
			}
			for (Iterator<Turn> it = toRemove.iterator(); it.hasNext(); ) {
				Turn t = it.next();
				precomputedTurns.remove(t);
				precompQueue.remove(t);
			}

			// Re-adding moves the turn to the back of the queue so it is not evicted next.
			if (precomputedTurns.containsKey(turn)) {
				precomputedTurns.get(turn).resume(); // Resume if paused
				precompQueue.remove(turn);
				precompQueue.add(turn);
			} else {
				AI ai = createAI(sit, difficulty, gameControl, true);
				ai.precomputation = true;
				precomputedTurns.put(turn, ai);
				precompQueue.add(turn);
				// The eleventh entry evicts and terminates the queue head.
				if (precompQueue.size() > 10) { // Remove oldest turn and terminate it
					Turn t = precompQueue.poll();
					precomputedTurns.remove(t).terminate();
				}
			}
		}
	}

	/**
	 * Blocks in 50 ms steps while paused and throws once the search becomes invalid; an interrupt
	 * ends the wait silently.
	 */
	private void checkIfPaused() throws ComputationTerminatedException {
		try {
			while (paused) {
				Thread.sleep(50);
				if (isInvalid())
					throw new ComputationTerminatedException();
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Uses the start situation's turn count at every depth. VERY_HARD at turn 10 picks round(12 +
	 * 10) = 22 at the top and round(4 + 5) = 9 one ply down.
	 */
	private int getHeuristicsPickCount(int depth) {
		int turn = startSit.getBoard().getNumTurns();

		return depth == 0 ? 1 : Math.round(heuristicsPickBase[depth - 1] + (turn) * heuristicsPickInc[depth - 1]);
	}

	private int getScorePrecision(int numTurns) {
		return scorePrecision;
	}

	/**
	 * Collects the leading entries whose score magnitude is the win marker, stopping at the first
	 * null or non-winning entry.
	 */
	public static List<Turn> getThreats(Situation sit) {
		AI ai = new AI();
		WeightedTurn[] turns = ai.getBestTurns(sit, 20);
		List<Turn> result = new ArrayList<Turn>();
		for (int i = 0; i < 20; i++) {
			if (turns[i] != null && Math.abs(turns[i].getScore()) == Integer.MAX_VALUE / 2)
				result.add(turns[i].getTurn());
			else
				break;
		}
		return result;
	}

	/**
	 * Scores token values 6 down to 1 that are still held on every cell; a null score from
	 * scoreTurn skips the cell. Scores are signed so a win for the side to move equals sgn times
	 * MAX_VALUE / 2.
	 */
	private WeightedTurn[] getBestTurns(Situation sit, int count) {
		final byte[] tokens;
		if (sit.isWhiteOnTurn())
			tokens = sit.getWhiteTokens();
		else
			tokens = sit.getBlackTokens();
		final int sgn = sit.isWhiteOnTurn() ? 1 : -1; // flip sign if black is on turn

		// Create array of top turns
		WeightedTurn[] turns = new WeightedTurn[count];
		Arrays.fill(turns, null);
		List<Turn> threats = null;
		Board threatTestingBoard = null;
		final int boardSize = sit.getBoard().getBoardSize();
		if (checkThreats) {
			// The opponent's winning moves on the current board, found with the turn flipped; the
			// nested instance does not check threats itself.
			threats = getThreats(new Situation(sit.getBoard(), sit.getWhiteTokens(), sit.getBlackTokens(), !sit.isWhiteOnTurn()));
			threatTestingBoard = new Board(sit.getBoard().getMode(), boardSize, sit.getBoard().getMaxTurns());
		}

		// Compute score for all turns
		for (byte tkn = 6; tkn >= 1; tkn--) if (tokens[tkn - 1] > 0) { // token loop - for each value ...
			for (byte row = 0; row < boardSize; row++) // row loop - for each row ...
				for (byte col = 0; col < boardSize; col++) { // column loop - for each column
				// Black tokens carry a negative value.
				Turn turn = new Turn(row, col, sgn * tkn);
				Integer score = sit.getBoard().scoreTurn(turn, scoreConstants);
				if (score != null) {
					// Outside threat mode a win ends the search with a one-element array.
					if (score == (sgn * (Integer.MAX_VALUE / 2)) && !threatMode) {
						// Return winning move
						turns = new WeightedTurn[1];
						turns[0] = new WeightedTurn(turn, score);
						return turns;
					} else if (score != (sgn * (Integer.MAX_VALUE / 2))) {
						// Punish turns which use the last token of given value
						if (tokens[tkn - 1] == 1)
							score -= lastNumTokenPenalty * sgn;

						// Punish not placing small numbers
						if (tkn == 1) // 1
							score -= smallNumWastedPenalty * sgn * (3 - sit.getBoard().getNumQuarts()); // penalty shrinks as more quarts are on the board
						if (tkn == 2 && sit.getBoard().getNumQuarts() < 1) // 2
							score -= smallNumWastedPenalty * sgn;

						// Punish turns which don't defend current decisive (local) threat
						if (checkThreats && !threats.isEmpty()) {
							// Plays the candidate on a scratch board and charges the penalty once
							// for each threat that still wins afterwards.
							threatTestingBoard.setTo(sit.getBoard());
							threatTestingBoard.playTurn(turn);
							boolean unterminated = false;
							for (Turn t : threats) {
								Integer opScore = threatTestingBoard.scoreTurn(t, scoreConstants);
								if (opScore != null && opScore == -sgn * (Integer.MAX_VALUE / 2)) {
									score -= threatNotTerminatedPenalty * sgn;
									unterminated = true;
								}
							}
							// Only with the maximum penalty is the turn dropped entirely.
							if (unterminated && threatNotTerminatedPenalty == Integer.MAX_VALUE)
								continue; // skip turns that leave a threat open
						}
					}

					// Add this turn to the list of top turns
					WeightedTurn myTurn = new WeightedTurn(turn, score / (getScorePrecision(sit.getBoard().getNumTurns())));
					// Insertion step: walks up from the last slot while the new turn compares
					// lower, shifting each passed entry down and losing the last one; if it never
					// moves, i ends at count and the turn is discarded.
					int i = count - 1;
					// Shift worse turns down
					while (i >= 0 && myTurn.compareTo(turns[i]) < 0) {
						if (i < count - 1)
							turns[i + 1] = turns[i];
						i--;
					}
					i++;
					if (i < count)
						turns[i] = myTurn;
				}
			}
		}
		return turns;
	}

	/**
	 * Each ply lowers depth by one; at depth zero the single best turn is returned. A candidate's
	 * value is its own score plus the opponent's best reply.
	 */
	private WeightedTurn getTurn(Situation sit, int depth) throws ComputationTerminatedException {
		boolean white = sit.isWhiteOnTurn();
		// Threat checking only at the top level. This must be set before getBestTurns, because the
		// recursive call below overwrites it, and before depth is cut near the end of the game.
		checkThreats = depth == this.depth;

		// No look-ahead within the last two turns of the game.
		if (sit.getBoard().getNumTurns() >= sit.getBoard().getMaxTurns() - 2) // no look-ahead near the end of the game
			depth = 0;

		int picks = getHeuristicsPickCount(depth);

		// Get count top turns
		WeightedTurn[] turns = getBestTurns(sit, picks);

		// The array may be shorter than picks (a winning move) or hold nulls; picks is cut to the
		// filled prefix.
		picks = Math.min(picks, turns.length);
		for (int i = 0; i < picks; i++) {
			if (turns[i] == null) {
				picks = i;
				break;
			}
		}

		WeightedTurn topTurn;

		// Happens when every turn left a threat open under the maximum penalty; the retry uses
		// 1000 and then restores the field.
		if (turns[0] == null) { // every turn was skipped - retry with a finite threat penalty
			int tntp = threatNotTerminatedPenalty;
			threatNotTerminatedPenalty = 1000;
			WeightedTurn[] newTurns = getBestTurns(sit, 1);
			threatNotTerminatedPenalty = tntp;
			topTurn = newTurns[0];
		} else {
			if (picks == 1) // only one good turn
				topTurn = turns[0];
			else { // choose the best turn by looking ahead
				topTurn = null;
				Board boardCopy = new Board(sit.getBoard().getMode(), sit.getBoard().getBoardSize(), sit.getBoard().getMaxTurns());
				for (int i = 0; i < picks; i++) {
					checkIfPaused();
					WeightedTurn myTurn = turns[i];
					// Copy the current board and make the move
					boardCopy.setTo(sit.getBoard());
					boardCopy.playTurn(myTurn.getTurn());
					// Create new (temporary) situation from this move
					Situation after = new Situation(boardCopy, sit.getWhiteTokens(), sit.getBlackTokens(), !white);
					byte[] myTokens;
					if (white)
						myTokens = after.getWhiteTokens();
					else
						myTokens = after.getBlackTokens();

					// Remove the token we played from the temporary situation
					myTokens[Math.abs(myTurn.getTurn().token) - 1]--;

					// Look ahead to see what the opponent would do in this situation
					WeightedTurn opponentsTurn = getTurn(after, depth - 1);

					if (opponentsTurn != null) {
						WeightedTurn candidate = new WeightedTurn(myTurn.getTurn(), myTurn.getScore() + opponentsTurn.getScore());
						// Keeps the candidate that compares lowest.
						if (topTurn == null || topTurn.compareTo(candidate) > 0)
							topTurn = candidate;
						if (depth == this.depth) {
							progress++;
							if (isInvalid())
								throw new ComputationTerminatedException();
							if (!precomputation) {
								// With 20 picks, startProgress 0 and progress 10 this gives 9 * 10
								// / 20 = 4; values of 9 are not sent, and 8 is set after the loop.
								int roundProgress = (int) (9f * (progress - startProgress) / ((picks - startProgress)));
								if (roundProgress != gameControl.getAiProgress()) {
									if (roundProgress < 9)
										gameControl.setAiProgress(roundProgress);
								}
							}
						}
					}
				}
				if (isInvalid())
					throw new ComputationTerminatedException();

				if (depth == this.depth && !precomputation) {
					if (gameControl.getAiProgress() < 8)
						gameControl.setAiProgress(8);
				}
			}
		}
		return topTurn;
	}

	private void pause() {
		paused = true;
	}

	private void resume() {
		paused = false;
		startProgress = progress;
	}

	/**
	 * Resuming also releases a paused worker from checkIfPaused so it can see the termination.
	 */
	private void terminate() {
		terminated = true;
		resume();
	}

	@Override
	public void run() {
		// A precomputation that survives the delay becomes confirmed and is only paused, not
		// killed, by later switches.
		if (precomputation) {
			try {
				Thread.sleep(PRECOMPUTE_CONFIRM_TIME); // wait before confirming the precomputation
			} catch (InterruptedException e) {}
			if (isInvalid()) {
				threadCountChanged(-1);
				return;
			}
			confirmed = true;
		}

		Turn turn;

		try {
			WeightedTurn wt = getTurn(startSit, depth);
			turn = wt == null ? null : wt.getTurn();
		} catch (ComputationTerminatedException e) {
			threadCountChanged(-1);
			return;
		}

		try {
			// A finished precomputation holds its turn until playTurn clears the flag, checking
			// validity every 50 ms.
			while (precomputation) {
				if (isInvalid()) {
					threadCountChanged(-1);
					return;
				}
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			threadCountChanged(-1);
			return;
		}

		if (isInvalid()) {
			threadCountChanged(-1);
		} else {
			// The turn may be null if no move was found.
			gameControl.playTurn(turn);
			threadCountChanged(-1);
		}
	}

	/**
	 * Invalid once terminated, once the game stops running, or once the session id no longer
	 * matches the one stored at creation.
	 */
	private boolean isInvalid() {
		return terminated || !gameControl.isRunning() || GameControl.getSessionID() != sessionID;
	}
}
