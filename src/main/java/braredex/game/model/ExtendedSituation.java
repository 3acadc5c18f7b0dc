/*
 * Adds to the Situation base what is needed to draw, resume or save a game beyond the board, token
 * counts and turn flag. The constructor passes those four to Situation, then fills the remaining
 * public fields. The two position arrays and the two lists become the snapshot's own, while the
 * picked token, the player types, the game state and the board size are held as given.
 */
package braredex.game.model;

import java.util.ArrayList;
import java.util.List;

import braredex.game.controller.GameState;

/**
 * Snapshot of a game for undo, saving and animations: keeps its own copies of the position
 * arrays and lists.
 */
public class ExtendedSituation extends Situation {
	public boolean[] whiteTokenPos;
	public boolean[] blackTokenPos;
	public int blackScore;
	public int whiteScore;
	public NumberedToken pickedToken;
	/**
	 * In the tests, a quartet scored from (4,2) to (4,5) appears here as its two end cells, (4,5)
	 * then (4,2).
	 */
	public List<CellPosition> lines;
	public List<Turn> threats;
	public PlayerType blackPlayer;
	public PlayerType whitePlayer;
	public GameState gameState;
	public BoardSize boardSize;

	public ExtendedSituation(Board board, int[] whiteTokens, int[] blackTokens, boolean[] whiteTokenPos, boolean[] blackTokenPos,
			boolean whiteOnTurn, int blackScore, int whiteScore, NumberedToken pickedToken, List<CellPosition> lines,
			List<Turn> threats, PlayerType blackPlayer, PlayerType whitePlayer, GameState gameState, BoardSize boardSize) {
		super(board, whiteTokens, blackTokens, whiteOnTurn);
		// Cloning keeps later changes to the live arrays out of the snapshot; a null array throws
		// NullPointerException here.
		this.whiteTokenPos = whiteTokenPos.clone();
		this.blackTokenPos = blackTokenPos.clone();
		this.blackScore = blackScore;
		this.whiteScore = whiteScore;
		// The same object as the caller's, not a copy.
		this.pickedToken = pickedToken;
		// A null list becomes an empty one, so a freshly built snapshot never holds null lines or
		// threats.
		this.lines = lines == null ? new ArrayList<CellPosition>() : new ArrayList<CellPosition>(lines);
		this.threats = threats == null ? new ArrayList<Turn>() : new ArrayList<Turn>(threats);
		this.blackPlayer = blackPlayer;
		this.whitePlayer = whitePlayer;
		this.gameState = gameState;
		this.boardSize = boardSize;
	}
}
