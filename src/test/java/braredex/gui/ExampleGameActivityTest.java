/*
 * Plays every example game of the help menu forward and back with its buttons, and checks the
 * caption, comment and board after each turn. The board is checked against one built separately by
 * playing the turn's notation through Board. A notation splits at '|' into the turn, written as
 * colour and number, '->' and a cell, followed by picks of four cells; parts starting with '#' are
 * skipped. The activity's GameControl plays on a runner thread, so each check first waits until
 * the backup package has the turn and no turn is in progress. Settings are restored after each
 * test.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static braredex.gui.Host.idle;
import static braredex.gui.Host.surface;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.Board;
import braredex.game.model.CellPosition;
import braredex.game.model.Turn;

@RunWith(RobolectricTestRunner.class)
public class ExampleGameActivityTest {

	private static CellPosition cell(String s) {
		// A cell is a column letter and a row number counted up from the bottom; for example "B3"
		// gives column 1 and row 14 - 3 = 11.
		return new CellPosition(14 - Integer.parseInt(s.substring(1)), s.charAt(0) - 'A');
	}

	/**
	 * Plays turn k of the notation on a copy of the board through Board alone: black first and
	 * the colours alternating, every turn legal, every picked shape four cells of a line that
	 * needs a pick. Returns the board the example should show after that turn.
	 */
	private static String playOnBoard(Board before, String notation, int k) {
		String[] parts = notation.split("\\|");
		String[] turn = parts[0].split("->");
		// Even k must be Black and odd k White; substring(0, 5) is the colour word and
		// substring(6) the number after one separator.
		assertEquals(notation, k % 2 == 0 ? "Black" : "White", turn[0].substring(0, 5));
		// Black's tokens are negative: "Black 3" at k 0 gives -3, while "White 2" at k 1 gives 2.
		int token = Integer.parseInt(turn[0].substring(6)) * (k % 2 == 0 ? -1 : 1);
		CellPosition cp = cell(turn[1]);
		// Working on a copy leaves the caller's board untouched, so the expected board can be
		// worked out before the activity plays the same turn.
		Board b = new Board(before);
		assertNotNull(notation + " is not legal", b.playTurn(new Turn(cp.row, cp.col, token)));
		for (int i = 1; i < parts.length; i++) {
			if (parts[i].startsWith("#"))
				continue;
			List<CellPosition> pick = new ArrayList<CellPosition>();
			for (String c : parts[i].split("-"))
				pick.add(cell(c));
			assertEquals(4, pick.size());
			boolean onLine = false;
			// A pick counts if its four cells appear in order, forwards or reversed, inside any
			// line that still needs a pick.
			for (List<CellPosition> line : b.getAmbigLines()) {
				List<CellPosition> reversed = new ArrayList<CellPosition>(pick);
				Collections.reverse(reversed);
				onLine |= Collections.indexOfSubList(line, pick) >= 0 || Collections.indexOfSubList(line, reversed) >= 0;
			}
			assertTrue(notation + ": the pick is not on a line to pick from", onLine);
			// The picked cells are fortified on the copy, giving the board the example should show
			// once its pick is made.
			for (CellPosition c : pick)
				b.getCell(c.row, c.col).fortify();
		}
		return state(b);
	}

	private static String state(Board b) {
		StringBuilder sb = new StringBuilder();
		// Each cell's text is followed by its value, row by row, so two boards compare as plain
		// strings.
		for (int r = 0; r < b.getBoardSize(); r++) {
			for (int c = 0; c < b.getBoardSize(); c++)
				sb.append(b.getCell(r, c)).append(b.getCell(r, c).getValue()).append(' ');
			sb.append('\n');
		}
		return sb.toString();
	}


	/** Waits until the runner thread has played the shown turn. */
	private static void waitForTurn(GameControl gc, int k) throws Exception {
		// Waits, running the main looper for up to 30 seconds, until the backup package counts k +
		// 2 turns and no turn is in progress.
		Host.waitFor(() -> gc.getBackupPackage().getNumTurns() == k + 2 && !gc.isTurnInProgress(), 30000);
	}

	private static void assertShown(ExampleGameActivity a, GameControl gc, int k, String board, String[] comments) {
		// The caption numbers turns from 1, while k counts from 0.
		assertEquals(a.getString(R.string.turn) + " " + (k + 1), ((TextView) a.findViewById(R.id.pageCaption)).getText().toString());
		assertEquals(comments[k], ((TextView) a.findViewById(R.id.textView)).getText().toString());
		assertEquals("after turn " + (k + 1), board, state(gc.getBoard()));
	}

	private static ActivityController<ExampleGameActivity> open(int game) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleGameActivity.class).putExtra("gameId", game);
		return Robolectric.buildActivity(ExampleGameActivity.class, intent).setup();
	}

	private static String[] array(ExampleGameActivity a, String name) {
		return a.getResources().getStringArray(a.getResources().getIdentifier(name, "array", a.getPackageName()));
	}

	@After
	public void defaultSettings() {
		GlobalSettings.restore(null);
	}

	@Test
	public void eachExampleGamePlaysLegallyToItsLastTurnAndBack() throws Exception {
		for (int game = 1; game <= HelpMenuActivity.EXAMPLE_COUNT; game++) {
			ExampleGameActivity a = open(game).get();
			String[] turns = array(a, "turns" + game), comments = array(a, "comments" + game);
			assertEquals(turns.length, comments.length);
			GameView view = (GameView) a.findViewById(R.id.gameView);
			GameControl gc = view.getExampleGameControl();
			// A copy of the opening board lets playOnBoard predict turn 0.
			Board board = new Board(gc.getBoard());
			surface(view, true);
			View prev = a.findViewById(R.id.prevButton), next = a.findViewById(R.id.nextButton);
			String[] shown = new String[turns.length];
			for (int k = 0; k < turns.length; k++) {
				if (k > 0)
					next.performClick();
				shown[k] = playOnBoard(board, turns[k], k);
				waitForTurn(gc, k);
				assertShown(a, gc, k, shown[k], comments);
				// The next prediction starts from the board the activity really shows, so a
				// difference in one turn does not carry into later checks.
				board = new Board(gc.getBoard());
			}
			assertEquals(View.INVISIBLE, next.getVisibility());
			// Going back starts at the second-to-last turn and compares each page with the board
			// recorded on the way forward.
			for (int k = turns.length - 2; k >= 0; k--) {
				prev.performClick();
				waitForTurn(gc, k);
				assertShown(a, gc, k, shown[k], comments);
			}
			assertEquals(View.INVISIBLE, prev.getVisibility());
		}
	}

	@Test
	public void leavingAnExampleAndComingBackGoesOnFromTheTurnShown() throws Exception {
		// without animations, so the surface never goes while one is starting
		GlobalSettings.getInstance().setAnimationEnabled(false);
		ActivityController<ExampleGameActivity> controller = open(1);
		ExampleGameActivity a = controller.get();
		String[] turns = array(a, "turns1"), comments = array(a, "comments1");
		GameView view = (GameView) a.findViewById(R.id.gameView);
		GameControl gc = view.getExampleGameControl();
		surface(view, true);
		waitForTurn(gc, 0);
		Board board = new Board(gc.getBoard());
		// The surface goes before the activity is paused and stopped, and comes back after it
		// resumes, in the order a device uses.
		surface(view, false);
		controller.pause().stop().restart().start().resume();
		surface(view, true);
		a.findViewById(R.id.nextButton).performClick();
		// Turn 1 is predicted from the board saved after turn 0, so a match shows play went on
		// from the turn shown.
		String expected = playOnBoard(board, turns[1], 1);
		waitForTurn(gc, 1);
		assertShown(a, gc, 1, expected, comments);
	}

	@Test
	public void anExampleIsNotStoredAsThePlayersGame() throws Exception {
		ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
		// The stored game is cleared and the menu stopped before the example opens, so on resume
		// the continue button reflects only what the example left behind.
		GameControl.clear();
		menu.pause().stop();
		ExampleGameActivity a = open(1).get();
		GameView view = (GameView) a.findViewById(R.id.gameView);
		surface(view, true);
		waitForTurn(view.getExampleGameControl(), 0);
		menu.restart().start().resume();
		idle();
		assertEquals(View.INVISIBLE, menu.get().findViewById(R.id.continueButton).getVisibility());
	}
}
