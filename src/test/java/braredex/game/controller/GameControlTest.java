/*
 * Drives GameControl through whole games: scoring quartets, picking four cells of a longer line,
 * ending by four quartets or by running out of tokens, limiting undos, and saving and restoring.
 * newGame and await are shared with AITest. newGame wires a real GameView, and await polls any
 * condition for up to two minutes. Boards are prepared with BoardTest.mark, which colours listed
 * cells for one side, and with setUpFourQuartets. Turn counts read -1 before the first turn, so
 * six played turns give 5. reset clears the singleton and the settings after every test.
 */
package braredex.game.controller;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import braredex.game.model.BackupPackage;
import braredex.game.model.BoardSize;
import braredex.game.model.BoardTest;
import braredex.game.model.CellPosition;
import braredex.game.model.ExtendedSituation;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.game.model.Turn;
import braredex.graphics.UserInputRequestType;
import braredex.graphics.animation.AnimationPlayer;
import braredex.gui.GameView;
import braredex.platformSpecific.SettingsStorage;

@RunWith(RobolectricTestRunner.class)
public class GameControlTest {
	/** Starts a game drawn on a GameView, as the game screen does, without sound or animations. */
	public static GameControl newGame(PlayerType black, PlayerType white, GameMode mode, BoardSize size, boolean ranked) {
		// Switched off before the game exists, so no sound or animation runs while a test plays.
		GlobalSettings.getInstance().setSoundEnabled(false);
		GlobalSettings.getInstance().setAnimationEnabled(false);
		GameControl gc = GameControl.createNewGame(black, white, mode, size, ranked, "");
		// The real view supplies the renderer that both the animation player and GameControl draw
		// through.
		GameView view = new GameView(RuntimeEnvironment.getApplication());
		AnimationPlayer.getInstance().init(view.getGameRenderer(), view);
		gc.setRenderingView(view);
		// With two computer sides, as in twoComputersPlayToTheEnd, play runs to the end after this
		// call with no further input from the test.
		gc.start();
		return gc;
	}

	public static void await(Callable<Boolean> condition) throws Exception {
		// Two minutes gives the slower computer levels time before the test fails.
		long end = System.currentTimeMillis() + 120000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	@After
	public void reset() {
		GameControl.clear();
		GlobalSettings.restore(null);
	}

	private static GameControl humans(GameMode mode, BoardSize size) {
		return newGame(PlayerType.HUMAN, PlayerType.HUMAN, mode, size, false);
	}

	@Test
	public void quartetScoresAndLongerLineAsksForPick() {
		GameControl gc = humans(GameMode.STANDART, BoardSize.LARGE);
		final List<UserInputRequestType> requests = new ArrayList<UserInputRequestType>();
		gc.setUserInputRequestListener(ev -> requests.add(ev.getRequestType()));
		// Black plays first, so white's 2 below is the second turn.
		gc.playTurn(new Turn(12, 12, -1));
		// Marks (4,3), (4,4), (4,5) and (4,7) white.
		BoardTest.mark(gc.getBoard(), 1, 4, 3, 4, 4, 4, 5, 4, 7);
		// White's 2 at (6,4) colours (4,2) and (4,6), joining the marks into a line of six from
		// (4,2) to (4,7).
		gc.playTurn(new Turn(6, 4, 2));
		// Six cells in a row leave open which four score, so white must pick.
		assertTrue(gc.isAmbigPickMode());
		assertEquals(6, gc.getAmbigLine().size());
		// Three picked cells are not yet a quartet, so the screen is asked to offer only
		// cancelling.
		for (int col = 2; col <= 4; col++)
			gc.clickOnCell(new CellPosition(4, col));
		assertEquals(UserInputRequestType.CANCEL_PICK, requests.get(requests.size() - 1));
		// A fourth adjacent cell completes the pick from (4,2) to (4,5) and turns the request into
		// a confirmation.
		gc.clickOnCell(new CellPosition(4, 5));
		assertEquals(UserInputRequestType.CONFIRM_PICK_WHITE, requests.get(requests.size() - 1));
		gc.confirmPick();
		assertFalse(gc.isAmbigPickMode());
		// Only the four picked cells become fortified; (4,6) and (4,7) stay open.
		for (int col = 2; col <= 7; col++)
			assertEquals(col <= 5, gc.getBoard().getCell(4, col).isFortified());
		ExtendedSituation sit = gc.getCurrentSituation();
		assertEquals(1, sit.whiteScore);
		// The scored quartet is kept as its two end cells.
		assertEquals(Arrays.asList(new CellPosition(4, 5), new CellPosition(4, 2)), sit.lines);
		assertFalse(sit.isWhiteOnTurn());
		// a plain quartet scores for black at once
		BoardTest.mark(gc.getBoard(), -1, 10, 3, 10, 4, 10, 5);
		gc.playTurn(new Turn(11, 5, -1));
		assertEquals(1, gc.getCurrentSituation().blackScore);
		// (10,6) being fortified shows that black's 1 at (11,5) coloured it, completing (10,3) to
		// (10,6).
		assertTrue(gc.getBoard().getCell(10, 6).isFortified());
		assertTrue(gc.getCurrentSituation().isWhiteOnTurn());
	}

	@Test
	public void fourQuartetsEndTheGameExceptInFortify() {
		for (GameMode mode : GameMode.values()) {
			GameControl gc = humans(mode, BoardSize.LARGE);
			// One turn each first, so black is on turn again when the quartets are set up.
			gc.playTurn(new Turn(0, 0, -1));
			gc.playTurn(new Turn(13, 13, 1));
			BoardTest.setUpFourQuartets(gc.getBoard(), -1);
			gc.playTurn(new Turn(7, 7, -1));
			// All four quartets score in one turn, worth 4.
			assertEquals(4, gc.getCurrentSituation().blackScore);
			if (mode == GameMode.FORTIFY) {
				assertEquals(GameState.IN_PROGRESS, gc.getGameState());
				assertTrue(gc.getCurrentSituation().isWhiteOnTurn());
			} else {
				assertEquals(GameState.BLACK_WON, gc.getGameState());
				assertTrue(gc.isSuddenDeathVictory());
				// The last history entry already records the win.
				assertEquals(GameState.BLACK_WON, gc.getBackupPackage().getLastTurn().gameState);
			}
		}
	}

	@Test
	public void runningOutOfTokensDecidesByScoreOrDraw() {
		for (boolean quartet : new boolean[] {false, true}) {
			GameControl gc = humans(GameMode.STANDART, BoardSize.SMALL);
			// Each side keeps one token: index 0 holds black's 1 and index 1 holds white's 2, so
			// the game ends once both have played.
			Arrays.fill(gc.getBlackTokens(), 0);
			Arrays.fill(gc.getWhiteTokens(), 0);
			gc.getBlackTokens()[0] = 1;
			gc.getWhiteTokens()[1] = 1;
			gc.playTurn(new Turn(9, 9, -1));
			assertEquals(GameState.IN_PROGRESS, gc.getGameState());
			if (quartet)
				BoardTest.mark(gc.getBoard(), 1, 4, 4, 4, 5, 4, 7);
			gc.playTurn(new Turn(6, 4, 2));
			assertEquals(quartet ? GameState.WHITE_WON : GameState.DRAW, gc.getGameState());
			// A win on score after the tokens run out is not a sudden-death win.
			assertFalse(gc.isSuddenDeathVictory());
		}
	}

	/**
	 * Alternating black and white turns placed in the corners and at the edge midpoints.
	 */
	private static final Turn[] MOVES = {new Turn(0, 0, -1), new Turn(0, 13, 1), new Turn(13, 0, -2),
			new Turn(13, 13, 2), new Turn(7, 0, -3), new Turn(7, 13, 3)};

	@Test
	public void rankedGameHasFourUndos() {
		GameControl gc = newGame(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.LARGE, true);
		for (Turn t : MOVES)
			gc.playTurn(t);
		// Six turns, counted from -1, give 5.
		assertEquals(5, gc.getBoard().getNumTurns());
		// The count falls 5, 4, 3, 2, 1 over four undos, and the fifth leaves it at 1.
		for (int i = 1; i <= 5; i++) {
			GameControl.undo();
			// undo installs a new GameControl, so the instance is fetched again after each call.
			gc = GameControl.getInstance();
			assertEquals(Math.max(5 - i, 1), gc.getBoard().getNumTurns());
		}
		assertEquals(0, gc.getUndosLeft());
		assertEquals(0, gc.getBoard().getCell(7, 0).getNumToken());
		// Black's 3 at (7,0) is taken back and returned, so two tokens of value 3 remain.
		assertEquals(2, gc.getBlackTokens()[2]);
		assertFalse(gc.getCurrentSituation().isWhiteOnTurn());
		// play goes on from the restored position
		gc.playTurn(MOVES[4]);
		assertEquals(2, GameControl.getInstance().getBoard().getNumTurns());
	}

	@Test
	public void undoAgainstComputerTakesBackItsReplyToo() throws Exception {
		GameControl gc = newGame(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY, GameMode.STANDART, BoardSize.SMALL, false);
		gc.playTurn(new Turn(0, 0, -1));
		// The computer has replied, since the count of 1 follows from two turns and the move is
		// back with the human.
		await(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		GameControl.undo();
		GameControl restored = GameControl.getInstance();
		// One undo removes both black's turn and the computer's reply, back to -1, the count
		// before any turn.
		assertEquals(-1, restored.getBoard().getNumTurns());
		assertTrue(restored.getBoard().getCell(0, 0).isEmpty());
		// Black's 1 is returned, restoring two of that value.
		assertEquals(2, restored.getBlackTokens()[0]);
		assertTrue(restored.isHumanTurn());
		assertEquals(4, restored.getUndosLeft());
	}

	@Test
	public void gameIsStoredWithGsonAndRestored() throws Exception {
		// SettingsStorage needs an Activity before games can be saved or loaded.
		SettingsStorage.initialize(Robolectric.buildActivity(Activity.class).setup().get());
		GameControl gc = humans(GameMode.STANDART, BoardSize.LARGE);
		gc.playTurn(new Turn(12, 12, -1));
		BoardTest.mark(gc.getBoard(), 1, 4, 4, 4, 5, 4, 7);
		gc.playTurn(new Turn(6, 4, 2));
		String board = gc.getBoard().toString();

		GameControl.clear();
		// There is no explicit save call: what loadGameSettings rebuilds is the game played above,
		// under the same empty string given to createNewGame.
		SettingsStorage.loadGameSettings("");
		GameControl restored = GameControl.getInstance();
		assertNotSame(gc, restored);
		assertEquals(board, restored.getBoard().toString());
		// Fortified cells survive the round trip, not just the tokens.
		assertTrue(restored.getBoard().getCell(4, 5).isFortified());
		assertEquals(1, restored.getCurrentSituation().whiteScore);
		assertEquals(gc.getCurrentSituation().lines, restored.getCurrentSituation().lines);
		assertArrayEquals(gc.getWhiteTokens(), restored.getWhiteTokens());
		assertEquals(GameState.IN_PROGRESS, restored.getGameState());
		assertFalse(restored.getCurrentSituation().isWhiteOnTurn());

		// the restored game plays on and still finds quartets
		restored.resume();
		BoardTest.mark(restored.getBoard(), -1, 10, 3, 10, 4, 10, 5);
		restored.playTurn(new Turn(11, 5, -1));
		// A quartet found after the restore scores as before.
		assertEquals(1, restored.getCurrentSituation().blackScore);

		// the game screen keeps the history with Java serialization
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(restored.getBackupPackage());
		BackupPackage copy = (BackupPackage) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// The deserialized history ends on the same board as the live game.
		assertEquals(restored.getBoard().toString(), copy.getLastTurn().getBoard().toString());
	}

	@Test
	public void twoComputersPlayToTheEnd() throws Exception {
		GameControl gc = newGame(PlayerType.COMPUTER_VERY_EASY, PlayerType.COMPUTER_NORMAL, GameMode.STANDART, BoardSize.SMALL, false);
		await(() -> gc.getGameState() != GameState.IN_PROGRESS);
		ExtendedSituation end = gc.getCurrentSituation();
		if (gc.isSuddenDeathVictory()) {
			// After a sudden-death win, the final situation still marks the winner as the side on
			// turn.
			assertEquals(end.isWhiteOnTurn() ? GameState.WHITE_WON : GameState.BLACK_WON, gc.getGameState());
		} else {
			// Otherwise the board has run its full length, with the -1-based count ending one
			// below getMaxTurns.
			assertEquals(gc.getBoard().getMaxTurns(), gc.getBoard().getNumTurns() + 1);
			// Both sides have also used every token.
			assertEquals(0, Arrays.stream(gc.getWhiteTokens()).sum() + Arrays.stream(gc.getBlackTokens()).sum());
			// The result then follows from the scores alone.
			assertEquals(end.whiteScore > end.blackScore ? GameState.WHITE_WON
					: end.whiteScore < end.blackScore ? GameState.BLACK_WON : GameState.DRAW, gc.getGameState());
		}
	}
}
