/*
 * Robolectric tests of the main menu: picking a mode opens its new-game pane, help buttons open
 * tooltips, Start opens the game with the chosen players, mode and size, and those choices are
 * remembered per mode. The tests also cover asking before a running game is replaced, the ranked
 * penalty for leaving, and the two-pane layout on large screens. Host's selected mode,
 * GlobalSettings, the GameControl singleton and Score are static and shared across tests, so
 * reset() runs around each test. open() must come first, since it sets the menu that click() and
 * picker() use, and each action is followed by Host.idle() before anything is checked.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static braredex.gui.Host.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.score.Score;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	/**
	 * Set by open(); click() and picker() read it, so a test that skips open() gets a
	 * NullPointerException.
	 */
	private MainMenuActivity menu;

	/**
	 * Runs both before and after each test because every call here touches static state that
	 * outlives a test instance; startOpensGameWithChosenPlayersModeAndSize also calls it mid-test
	 * to act as a restart.
	 */
	@Before
	@After
	public void reset() throws Exception {
		Host.forgetSelectedMode();
		GlobalSettings.restore(null);
		GameControl.clear();
		Score.reset();
	}

	private MainMenuActivity open() {
		// setup() takes the activity through create, start and resume, so its views exist and are
		// laid out before the first check.
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		idle();
		return menu;
	}


	private void click(int id) {
		menu.findViewById(id).performClick();
		idle();
	}

	/**
	 * A picker is a compound view whose real Spinner is its child with id R.id.spinner, so the
	 * lookup goes through the outer id first.
	 */
	private Spinner picker(int id) {
		return (Spinner)menu.findViewById(id).findViewById(R.id.spinner);
	}

	@Test
	public void choosingModeOpensItsNewGameScreenAndBackReturns() {
		open();
		// With nobody signed in, only the sign-in button shows.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
		click(R.id.btnFortMode);
		assertEquals("Fortification", ((TextView)menu.findViewById(R.id.title)).getText().toString());
		// The ranked switch stays disabled while signed out; SignedInPlayTest sees it enabled
		// after sign-in.
		assertFalse(menu.findViewById(R.id.rankedSwitch).isEnabled());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.whitePicker).getVisibility());
		assertNotNull(menu.findViewById(R.id.bLarge));
		// Back goes straight to onKeyDown; afterwards the pane title is gone and the mode list is
		// back, so the new-game pane was replaced, not stacked.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertNull(menu.findViewById(R.id.title));
		assertNotNull(menu.findViewById(R.id.btnStandartMode));
	}

	@Test
	public void modeHelpOpensTooltip() {
		open();
		click(R.id.helpButtonBlind);
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The test expects entry 8 of help_texts_score to be the blind-mode page; each entry is
		// split at '^' into a title and a body, and the title loses its <b> tags before it is
		// compared with the dialog title.
		String[] page = menu.getResources().getStringArray(R.array.help_texts_score)[8].split("\\^");
		assertEquals(page[0].replace("<b>", "").replace("</b>", ""), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void startOpensGameWithChosenPlayersModeAndSize() throws Exception {
		open();
		click(R.id.btnBlindMode);
		click(R.id.bLarge);
		// Selecting by ordinal assumes the spinner entries follow the declaration order of
		// PlayerType.
		picker(R.id.whitePicker).setSelection(PlayerType.HUMAN.ordinal());
		picker(R.id.blackPicker).setSelection(PlayerType.COMPUTER_HARD.ordinal());
		// Idles before Start so the new spinner selections have been handled when the game is
		// created.
		idle();
		click(R.id.startButton);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		GameControl gc = GameControl.getInstance();
		assertEquals(GameMode.BLIND, gc.getMode());
		assertEquals(BoardSize.LARGE, gc.getBoardSize());
		assertEquals(PlayerType.HUMAN, gc.getWhitePlayer());
		assertEquals(PlayerType.COMPUTER_HARD, gc.getBlackPlayer());
		// Unranked, because nobody signed in.
		assertFalse(gc.isRanked());

		reset(); // a restart: the choices come back per mode from storage
		open();
		click(R.id.btnBlindMode);
		// Blind mode gets back LARGE and COMPUTER_HARD, while Standard still shows medium, so the
		// choices are stored per mode and not shared.
		assertTrue(((RadioButton)menu.findViewById(R.id.bLarge)).isChecked());
		assertEquals(PlayerType.COMPUTER_HARD.ordinal(), picker(R.id.blackPicker).getSelectedItemPosition());
		// Change returns to the mode list so another mode can be chosen.
		click(R.id.changeButton);
		click(R.id.btnStandartMode);
		assertTrue(((RadioButton)menu.findViewById(R.id.bMedium)).isChecked());
	}

	/** A game running as GameActivity leaves it: started once its surface exists (the host's part). */
	private static GameControl runningGame(PlayerType white, boolean ranked) {
		GameControl.createNewGame(PlayerType.HUMAN, white, GameMode.STANDART, BoardSize.SMALL, ranked, "");
		GameView view = (GameView)Robolectric.buildActivity(GameActivity.class).setup().get().findViewById(R.id.gameView);
		// The game reaches IN_PROGRESS only once the surface is reported, which is the state the
		// menu must see to offer Continue.
		Host.surface(view, true);
		assertEquals(GameState.IN_PROGRESS, GameControl.getInstance().getGameState());
		return GameControl.getInstance();
	}

	/**
	 * A visible Continue button shows that the menu knows of the running game; Start must then
	 * start no activity and show a confirmation dialog instead, which is returned.
	 */
	private AlertDialog startOver(int modeButton) {
		open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
		click(modeButton);
		click(R.id.startButton);
		assertNull(shadowOf(menu).getNextStartedActivity());
		return (AlertDialog)ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void startingOverRunningGameAsksFirst() {
		GameControl running = runningGame(PlayerType.HUMAN, false);
		AlertDialog dialog = startOver(R.id.btnStandartMode);
		assertEquals(menu.getString(R.string.confirm_new_game), shadowOf(dialog).getMessage().toString());
		// Confirming replaces the GameControl singleton with a new game and starts the game
		// screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(shadowOf(menu).getNextStartedActivity());
		assertNotSame(running, GameControl.getInstance());
	}

	@Test
	public void leavingRankedGameCostsLossAgainstItsOwnOpponent() {
		runningGame(PlayerType.COMPUTER_VERY_HARD, true);
		int before = Score.getPlayersScore(GameMode.STANDART);
		// Expected penalty, computed the way the app should: a LOSS from the player's current
		// standard score against the running game's own opponent, COMPUTER_VERY_HARD, on a small
		// board.
		int penalty = Score.getScoreDiff(before, Score.getAIScore(GameMode.STANDART, PlayerType.COMPUTER_VERY_HARD),
				Score.Result.LOSS, GameMode.STANDART, BoardSize.SMALL);
		AlertDialog dialog = startOver(R.id.btnFortMode); // another mode, whose ranked opponent is another computer
		assertTrue(shadowOf(dialog).getMessage().toString().contains(": " + penalty + " points"));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The penalty lands on the standard score, the mode of the abandoned game, not on the
		// newly chosen fortification mode.
		assertEquals(before + penalty, Score.getPlayersScore(GameMode.STANDART));
	}

	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsBothPanes() {
		open();
		assertTrue(menu.isTabletMode());
		assertNotNull(menu.findViewById(R.id.fragment_mode).findViewById(R.id.btnStandartMode));
		assertNotNull(menu.findViewById(R.id.fragment_game).findViewById(R.id.startButton));
	}
}
