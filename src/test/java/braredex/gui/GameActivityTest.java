/*
 * Drives GameActivity by synthetic taps on the game view. It covers token picks, previews,
 * confirming by a second tap or by OK, picking on an ambiguous line, undo, the number toggle, a
 * full game against the weakest computer and returning to a game left mid-turn. start creates the
 * GameControl first and then the activity, and brings up the view's surface; taps find their
 * points from the renderer's pad and board bounds. Play happens off the main thread, so after each
 * move a check waits, running the main looper, until the turn count and the controller's flags
 * match. Global settings are restored before each test.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static braredex.gui.Host.idle;
import static braredex.gui.Host.surface;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.controller.GameState;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.NumberedToken;
import braredex.game.model.PlayerType;
import braredex.game.model.Turn;
import braredex.graphics.GameRenderer;
import braredex.graphics.utilities.Rectangle;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * Set by start, and replaced when a test reopens the game through the menu.
	 */
	private ActivityController<GameActivity> controller;
	private GameActivity activity;
	private GameView view;
	private GameRenderer renderer;

	@Before
	public void reset() {
		GlobalSettings.restore(null);
	}

	/** Starts a game as the menu does: a new GameControl, then GameActivity with no extras. */
	private GameControl start(PlayerType black, PlayerType white) {
		GameControl gc = GameControl.createNewGame(black, white, GameMode.STANDART, BoardSize.SMALL, false, "");
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
		view = (GameView) activity.findViewById(R.id.gameView);
		renderer = view.getGameRenderer();
		surface(view, true);
		return gc;
	}


	private static void waitFor(Callable<Boolean> cond) throws Exception {
		Host.waitFor(cond, 20000);
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at one point make a single tap; running the looper
		// afterwards lets posted work take effect.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		idle();
	}

	private void tapToken(NumberedToken tkn) {
		// White and black tokens lie on separate pads, chosen by the token's colour.
		Rectangle b = tkn.white ? renderer.getWhiteBounds() : renderer.getBlackBounds();
		// The pad is scanned at every second pixel until the renderer reports the wanted token
		// there, and the tap lands 3 pixels further in.
		for (int y = b.y; y < b.getYMax(); y += 2) {
			for (int x = b.x; x < b.getXMax(); x += 2) {
				if (tkn.equals(renderer.getNumTokenAtPoint(x, y))) {
					tap(x + 3, y + 3);
					return;
				}
			}
		}
		fail("token not on the pad");
	}

	private void tapCell(int row, int col) {
		Rectangle b = renderer.getChessboardBounds();
		int cs = renderer.getChessboardRenderer().getCellSize();
		// The tap hits the cell's centre: its corner on the board plus half a cell.
		tap(b.x + col * cs + cs / 2, b.y + row * cs + cs / 2);
	}

	/** Picks an available black token and taps a cell it may go to, twice. */
	private void playAnyTurnByTaps(GameControl gc) {
		int[] counts = gc.getBlackTokens();
		boolean[] pos = gc.getBlackTokensPos();
		// Token values 1 to 4 are tried in order; counts[v - 1] holds how many of value v are
		// left, and a value with none left is skipped.
		for (int v = 1; v <= 4; v++) {
			if (counts[v - 1] == 0) continue;
			int n = gc.getBoard().getBoardSize();
			for (int cell = 0; cell < n * n; cell++) {
				Turn turn = new Turn(cell / n, cell % n, -v);
				if (gc.getBoard().checkTurnValidity(turn) == Board.CORRECT_TURN) {
					// The token's third argument is true when both copies of the value remain or
					// when pos is set for it.
					tapToken(new NumberedToken(false, v, counts[v - 1] == 2 || pos[v - 1]));
					// The first tap on a cell previews the turn and the second tap plays it.
					tapCell(turn.row, turn.col);
					tapCell(turn.row, turn.col);
					return;
				}
			}
		}
		fail("no turn left");
	}

	@Test
	public void aTurnIsPlayedByTapsAndTheComputerReplies() throws Exception {
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY);
		tapToken(new NumberedToken(false, 2, true));
		assertEquals(new NumberedToken(false, 2, true), gc.getPickedToken());
		tapCell(5, 5);
		// Black's token 2 becomes a negative turn value, so the preview is (5, 5, -2).
		assertEquals(new Turn(5, 5, -2), gc.getPreviewedTurn());
		// a tap beside the board and the pads clears the preview
		tap(2, view.getHeight() / 2);
		assertNull(gc.getPreviewedTurn());
		tapCell(5, 5);
		tapCell(5, 5);
		// A count of 1 means the computer has replied as well, and the human is to move again.
		waitFor(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		assertEquals(-2, gc.getBoard().getCell(5, 5).getNumToken());
		// Two copies of each value start on the pad, so one copy of token 2 is left at index 1.
		assertEquals(1, gc.getBlackTokens()[1]);
		// (3,3) is two cells diagonally from (5,5), the reach of token 2, so -2 was added there.
		assertEquals(-2, gc.getBoard().getCell(3, 3).getValue());
		// the computer's token is on the board
		assertEquals(7, sum(gc.getWhiteTokens()));
	}

	private static int sum(int[] a) {
		int s = 0;
		for (int x : a) s += x;
		return s;
	}

	@Test
	public void withTheConfirmButtonTheSecondTapDoesNotPlayButOkDoes() throws Exception {
		GlobalSettings.getInstance().setConfirmWithButtonEnabled(true);
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY);
		View ok = activity.findViewById(R.id.okButton);
		tapToken(new NumberedToken(false, 1, false));
		tapCell(4, 6);
		tapCell(4, 6);
		assertEquals(View.VISIBLE, ok.getVisibility());
		// -1 is the count before any turn, so the second tap played nothing.
		assertEquals(-1, gc.getBoard().getNumTurns());
		// another token drops the preview and hides the button
		tapToken(new NumberedToken(false, 3, true));
		assertNull(gc.getPreviewedTurn());
		assertEquals(View.GONE, ok.getVisibility());
		tapCell(4, 6);
		// With the preview on (4,6), OK plays token 3 there.
		ok.performClick();
		waitFor(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		assertEquals(-3, gc.getBoard().getCell(4, 6).getNumToken());
		assertEquals(View.GONE, ok.getVisibility());
	}

	@Test
	public void anAmbiguousLineAsksForAPickThatOkConfirms() throws Exception {
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.HUMAN);
		View ok = activity.findViewById(R.id.okButton);
		tapToken(new NumberedToken(false, 1, true));
		tapCell(5, 5);
		tapCell(5, 5);
		// After black's first turn the count is 0.
		waitFor(() -> gc.getBoard().getNumTurns() == 0 && !gc.isTurnInProgress());
		tapToken(new NumberedToken(true, 1, true));
		tapCell(9, 1);
		tapCell(9, 1);
		waitFor(() -> gc.getBoard().getNumTurns() == 1 && !gc.isTurnInProgress());
		// black's cells on row 4 run from column 4 to 9: six cells, one quartet
		tapToken(new NumberedToken(false, 1, gc.getBlackTokensPos()[0]));
		// Token 1 at (5,5) marked row 4 in columns 4 to 6, and token 1 at (3,8) marks columns 7 to
		// 9.
		tapCell(3, 8);
		tapCell(3, 8);
		waitFor(() -> gc.isAmbigPickMode());
		assertEquals(6, gc.getAmbigLine().size());
		// Tapping the four adjacent cells in columns 5 to 8 selects a quartet, which shows OK.
		for (int col = 5; col <= 8; col++) {
			tapCell(4, col);
		}
		assertEquals(View.VISIBLE, ok.getVisibility());
		// A second tap on (4,8) removes it from the pick and hides OK; the following tap puts it
		// back.
		tapCell(4, 8);
		assertEquals(View.GONE, ok.getVisibility());
		tapCell(4, 8);
		ok.performClick();
		waitFor(() -> !gc.isAmbigPickMode() && gc.getBoard().getNumTurns() == 2 && !gc.isTurnInProgress());
		for (int col = 4; col <= 9; col++) {
			// Only the picked columns 5 to 8 are fortified, while columns 4 and 9 stay open.
			assertEquals("col " + col, col >= 5 && col <= 8, gc.getBoard().getCell(4, col).isFortified());
		}
		// One quartet gives black a score of 1, and the situation's lines hold two entries.
		assertEquals(1, gc.getCurrentSituation().blackScore);
		assertEquals(2, gc.getCurrentSituation().lines.size());
	}

	@Test
	public void undoTakesBackTheTurnAndTheComputersReplyAndNumbersToggle() throws Exception {
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY);
		tapToken(new NumberedToken(false, 4, true));
		tapCell(5, 5);
		tapCell(5, 5);
		waitFor(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		activity.findViewById(R.id.undoButton).performClick();
		// After undo the checks read the controller from getInstance rather than from gc.
		final GameControl back = GameControl.getInstance();
		// Both the human turn and the computer's reply are undone: the count is back to -1, both
		// copies of token 4 are on black's pad and white has all 8 tokens.
		assertEquals(-1, back.getBoard().getNumTurns());
		assertEquals(0, back.getBoard().getCell(5, 5).getNumToken());
		assertEquals(2, back.getBlackTokens()[3]);
		assertEquals(8, sum(back.getWhiteTokens()));
		assertTrue(back.isHumanTurn());
		// the game goes on after the undo
		tapToken(new NumberedToken(false, 4, true));
		tapCell(5, 5);
		tapCell(5, 5);
		waitFor(() -> back.getBoard().getNumTurns() == 1 && back.isHumanTurn() && !back.isTurnInProgress());

		View num = activity.findViewById(R.id.numButton);
		// Each click toggles the numbers setting, which is off after the restore.
		num.performClick();
		assertTrue(GlobalSettings.getInstance().isNumsShown());
		num.performClick();
		assertFalse(GlobalSettings.getInstance().isNumsShown());
	}

	@Test
	public void aGameAgainstTheComputerIsPlayedToItsEndAndOkFinishes() throws Exception {
		GlobalSettings.getInstance().setAnimationEnabled(false);
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY);
		final View ok = activity.findViewById(R.id.okButton);
		// Each round plays one black turn by taps, then waits until the game has ended or the
		// count has grown by two, that is, the computer has replied.
		while (gc.getGameState() == GameState.IN_PROGRESS) {
			final int turns = gc.getBoard().getNumTurns();
			playAnyTurnByTaps(gc);
			waitFor(() -> gc.getGameState() != GameState.IN_PROGRESS
					|| gc.getBoard().getNumTurns() == turns + 2 && gc.isHumanTurn() && !gc.isTurnInProgress());
		}
		// At the end OK appears; the activity finishes only once OK is pressed, and the state
		// becomes NOT_RUNNIG.
		waitFor(() -> ok.getVisibility() == View.VISIBLE);
		assertFalse(activity.isFinishing());
		ok.performClick();
		waitFor(activity::isFinishing);
		assertEquals(GameState.NOT_RUNNIG, gc.getGameState());
	}


	@Test
	public void leftMidTurnForAnExampleTheGameComesBackByContinueAndGoesOn() throws Exception {
		final GameControl gc = start(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY);
		tapToken(new NumberedToken(false, 2, true));
		tapCell(5, 5);
		tapCell(5, 5);
		waitFor(() -> !gc.isHumanTurn());
		// The sleep gives the turn time to get under way before the surface goes.
		Thread.sleep(300);
		// left while the turn animates, to look at an example game
		surface(view, false);
		controller.pause().stop();
		Intent example = new Intent(activity, ExampleGameActivity.class).putExtra("gameId", 1);
		ActivityController<ExampleGameActivity> ex = Robolectric.buildActivity(ExampleGameActivity.class, example).setup();
		final GameView exView = (GameView) ex.get().findViewById(R.id.gameView);
		surface(exView, true);
		// The example stays open only until its first turn is shown, and is then torn down.
		waitFor(() -> exView.getExampleGameControl().getBoard().getNumTurns() == 0);
		surface(exView, false);
		ex.pause().stop().destroy();

		// A new menu offers continue for the game left mid-turn; the intent its click starts is
		// used to rebuild GameActivity.
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		idle();
		menu.findViewById(R.id.continueButton).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
		activity = controller.get();
		view = (GameView) activity.findViewById(R.id.gameView);
		surface(view, true);
		View resume = activity.findViewById(R.id.resumeScreen);
		// The returning game shows a resume screen, and a click hides it.
		assertEquals(View.VISIBLE, resume.getVisibility());
		resume.performClick();
		assertEquals(View.GONE, resume.getVisibility());
		// the computer's reply comes once the game goes on
		waitFor(() -> gc.getBoard().getNumTurns() == 1 && gc.isHumanTurn() && !gc.isTurnInProgress());
		playAnyTurnByTaps(gc);
		// A count of 3 means the human's second turn and the computer's second reply are both on
		// the board.
		waitFor(() -> gc.getBoard().getNumTurns() == 3 && gc.isHumanTurn() && !gc.isTurnInProgress());
	}
}
