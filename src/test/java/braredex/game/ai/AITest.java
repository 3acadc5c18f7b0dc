/*
 * Checks the computer players and AI.getThreats on boards prepared with
 * BoardTest.setUpFourQuartets, after which a token 1 of the given colour at (7,7) completes four
 * quartets at once. Games are started with GameControlTest.newGame. The computer's reply is not
 * waited for by playTurn, so the tests poll GameControlTest.await until the game state or turn
 * count shows it has moved. After each test, reset drops the current game and restores the global
 * settings so that nothing carries over.
 */
package braredex.game.ai;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameControlTest;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.BoardTest;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.game.model.ScoreConstants;
import braredex.game.model.Situation;
import braredex.game.model.Turn;

@RunWith(RobolectricTestRunner.class)
public class AITest {
	/**
	 * Runs after every test, pass or fail, so the next test creates its game from scratch.
	 */
	@After
	public void reset() {
		GameControl.clear();
		GlobalSettings.restore(null);
	}

	@Test
	public void computerTakesItsWinningMove() throws Exception {
		GameControl gc = GameControlTest.newGame(PlayerType.HUMAN, PlayerType.COMPUTER_HARD, GameMode.STANDART, BoardSize.LARGE, false);
		BoardTest.setUpFourQuartets(gc.getBoard(), 1);
		// Black's first turn lands in a corner, leaving white to find the winning cell at the
		// centre.
		gc.playTurn(new Turn(0, 0, -1));
		GameControlTest.await(() -> gc.getGameState() != GameState.IN_PROGRESS);
		assertEquals(GameState.WHITE_WON, gc.getGameState());
		assertTrue(gc.isSuddenDeathVictory());
		// The winning cell holds value 1, the only token that completes all four quartets there.
		assertEquals(1, gc.getBoard().getCell(7, 7).getNumToken());
	}

	@Test
	public void threatsAreTheImmediateWinsOfEitherColour() {
		// Two of each of the six values, so any token is available to either side.
		int[] tokens = {2, 2, 2, 2, 2, 2};
		for (int sign : new int[] {1, -1}) {
			Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
			// The other colour's turn at (0,0) comes first, away from the prepared lines.
			b.playTurn(new Turn(0, 0, -sign));
			BoardTest.setUpFourQuartets(b, sign);
			// Only the side on turn has a threat: its one completing turn at (7,7), and none when
			// the other colour is to move.
			assertEquals(Collections.singletonList(new Turn(7, 7, sign)), AI.getThreats(new Situation(b, tokens, tokens, sign > 0)));
			assertEquals(Collections.emptyList(), AI.getThreats(new Situation(b, tokens, tokens, sign < 0)));
		}
	}

	@Test
	public void veryHardComputerBlocksAnImmediateWinInTheLastTurns() throws Exception {
		GameControl gc = GameControlTest.newGame(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_HARD, GameMode.STANDART, BoardSize.LARGE, false);
		Board board = gc.getBoard();
		// 22 turns of tokens 1 of alternating colour along rows 0 and 13, far from the centre
		for (int i = 0; i < 22; i++)
			board.playTurn(new Turn(i / 11 * 13, i % 11, i % 2 == 0 ? -1 : 1));
		// Black now threatens four quartets with a 1 at (7,7).
		BoardTest.setUpFourQuartets(board, -1);
		gc.playTurn(new Turn(13, 13, -1));
		// With two turns left, the computer's reply and one more black turn remain.
		assertEquals(board.getMaxTurns() - 2, board.getNumTurns());
		// This waits for the reply, which brings the count to getMaxTurns() - 1 and returns the
		// move to the human.
		GameControlTest.await(() -> board.getNumTurns() == board.getMaxTurns() - 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		// black's token 1 at (7,7) no longer wins
		assertEquals(GameState.IN_PROGRESS, gc.getGameState());
		// With black on turn, getThreats finds nothing, so the reply removed every completing
		// turn, not only the one at (7,7).
		assertEquals(Collections.emptyList(), AI.getThreats(new Situation(board, gc.getWhiteTokens(), gc.getBlackTokens(), false)));
	}

	@Test
	public void hardComputerLeavesTheHumanNoQuartet() throws Exception {
		// black's 6 at (6,5) makes (0,5) black, so black's 1 at (1,3) would complete row 0 from (0,2) to (0,5)
		Board threat = new Board(GameMode.STANDART, BoardSize.LARGE);
		threat.playTurn(new Turn(6, 5, -6));
		threat.scoreTurn(new Turn(1, 3, -1), new ScoreConstants());
		// One quartet confirms that the threat exists on an empty board before the real game
		// begins.
		assertEquals(1, threat.getNumQuarts());
		GameControl gc = GameControlTest.newGame(PlayerType.HUMAN, PlayerType.COMPUTER_HARD, GameMode.STANDART, BoardSize.LARGE, false);
		// The same opening is played against a hard computer.
		gc.playTurn(new Turn(6, 5, -6));
		GameControlTest.await(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		// the computer's reply leaves black no turn that scores a quartet
		Board board = new Board(gc.getBoard());
		// Every black value on every cell is tried against the position after the computer's
		// reply.
		for (int token = 1; token <= 6; token++)
			for (int row = 0; row < board.getBoardSize(); row++)
				for (int col = 0; col < board.getBoardSize(); col++) {
					Turn turn = new Turn(row, col, -token);
					// A null result skips the check, so only turns that scoreTurn accepts must
					// score no quartet.
					if (board.scoreTurn(turn, new ScoreConstants()) != null)
						assertEquals(turn + " scores a quartet", 0, board.getNumQuarts());
				}
	}
}
