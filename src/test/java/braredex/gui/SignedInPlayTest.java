/*
 * Tests sign-in, ranked scoring and achievements end to end through the menu, game and summary
 * screens. Before each test, reset() brings back a fresh process: no selected mode, default
 * settings, no game, empty scores in memory, no account and an empty cloud save. open() and
 * click() drive the menu, openGame() starts the game screen and reports its surface, and
 * playToTheEnd() takes the human turns through GameControl until the game is over and its OK
 * button shows. find() and steps() read achievements back through the same client the tests use
 * for the cloud save.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static braredex.gui.Host.idle;
import static braredex.gui.Host.surface;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.Callable;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.CellPosition;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.game.model.Turn;
import braredex.score.Score;

/** Sign-in, ranked scores and achievements through the stand-in services under stubs/. */
@RunWith(RobolectricTestRunner.class)
public class SignedInPlayTest {
	/**
	 * The account the app signs in to; after sign-in, Score's account id equals it.
	 */
	private static final String ACCOUNT = GoogleApiClient.LOCAL_ACCOUNT;
	private ActivityController<MainMenuActivity> menuScreen;
	private MainMenuActivity menu;
	/**
	 * Used only to read and write the same cloud save and achievement data the app uses, as the
	 * checks after a ranked game show.
	 */
	private final GoogleApiClient account = new GoogleApiClient.Builder(null, null, null).build();

	@Before
	public void reset() throws Exception {
		Host.forgetSelectedMode();
		GlobalSettings.restore(null);
		GameControl.clear();
		// a fresh process: no scores in memory, none in the cloud save
		Score.loadFromByteArray(new byte[12]);
		Score.setAccountId("");
		// The cloud save is overwritten with the same empty bytes, so no score carries over from
		// an earlier test.
		AppStateManager.update(account, 0, new byte[12]);
	}


	private static void waitFor(Callable<Boolean> cond) throws Exception {
		// Gives each condition up to 60000 ms, one minute.
		Host.waitFor(cond, 60000);
	}

	private MainMenuActivity open() {
		// The controller is kept so that a test can later pause, stop, restart and resume this
		// menu.
		menuScreen = Robolectric.buildActivity(MainMenuActivity.class).setup();
		menu = menuScreen.get();
		idle();
		return menu;
	}

	private void click(int id) {
		menu.findViewById(id).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) menu.findViewById(id)).getText().toString();
	}

	@Test
	public void signingInShowsThePlayerWithTheAccountsGameAndSigningOutEndsIt() {
		open();
		assertFalse(menu.isSignedIn());
		// Signed out, Achievements shows a dialog asking the player to sign in instead of opening
		// anything.
		click(R.id.btnAchievements);
		assertEquals(menu.getString(R.string.sign_in_to_enable_achievements),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		click(R.id.sign_in_button);
		assertTrue(menu.isSignedIn());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_out_button).getVisibility());
		assertEquals(GoogleApiClient.LOCAL_DISPLAY_NAME, text(R.id.userAccount));
		assertEquals(ACCOUNT, Score.getAccountId());
		click(R.id.btnAchievements);
		// Signed in, the same button starts the achievements screen.
		assertEquals("games.stub.ACHIEVEMENTS", shadowOf(menu).getNextStartedActivity().getAction());
		click(R.id.btnStandartMode);
		assertTrue(menu.findViewById(R.id.rankedSwitch).isEnabled());
		click(R.id.view_leaderboards);
		Intent board = shadowOf(menu).getNextStartedActivity();
		// The leaderboard button passes the standard mode's leaderboard id in the "leaderboard"
		// extra.
		assertEquals(menu.getString(R.string.leaderboard_standart_mode), board.getStringExtra("leaderboard"));
		// the account starts a game
		GameControl.createNewGame(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.SMALL, false, ACCOUNT);
		openGame(null);

		// the next start signs in by itself
		MainMenuActivity first = menu;
		open();
		assertTrue(menu.isSignedIn());
		// Switches back to the first menu so that sign-out runs there; the next open() then shows
		// whether signing out sticks across a start.
		menu = first;

		click(R.id.sign_out_button);
		assertFalse(menu.isSignedIn());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(menu.getString(R.string.not_signed_in), text(R.id.userAccount));
		assertEquals("", menu.getAccountName());
		assertFalse(menu.findViewById(R.id.rankedSwitch).isEnabled());
		// Continue is hidden after sign-out because the running game belongs to the account.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
		open();
		assertFalse(menu.isSignedIn());
		// signing in again brings the account's game back
		click(R.id.sign_in_button);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
		// Signing in again restores Continue and the game that belongs to ACCOUNT.
		assertEquals(ACCOUNT, GameControl.getInstance().getAccountName());
	}

	@Test
	public void aRankedGamesEndShowsTheChangeAndTheNewScoreComesBackAtTheNextSignIn() throws Exception {
		Score.setPlayersScore(GameMode.STANDART, 300);
		AppStateManager.update(account, 0, Score.toByteArray());
		// Memory is cleared after the cloud write, so the 300 shown later can only come from
		// loading the cloud save at sign-in.
		Score.loadFromByteArray(new byte[12]);
		GlobalSettings.getInstance().setAnimationEnabled(false);
		open();
		click(R.id.sign_in_button);
		click(R.id.btnStandartMode);
		assertEquals(menu.getString(R.string.score) + ": 300", text(R.id.score));
		click(R.id.rankedBtn);
		click(R.id.bSmall);
		((Spinner) menu.findViewById(R.id.rankedOpponentPicker).findViewById(R.id.spinner)).setSelection(0);
		idle();
		click(R.id.startButton);
		// Paused and stopped as when the game screen covers the menu; restart().resume() brings it
		// back further down.
		menuScreen.pause().stop();

		GameActivity game = openGame(shadowOf(menu).getNextStartedActivity());
		final GameControl gc = GameControl.getInstance();
		assertTrue(gc.isRanked());
		assertEquals(PlayerType.COMPUTER_VERY_EASY, gc.getAIplayer());
		playToTheEnd(game, gc);
		game.findViewById(R.id.okButton).performClick();
		waitFor(game::isFinishing);

		// Expected change: the score difference from 300 against 200 for the game's ranked result,
		// doubled for a human sudden-death win, so a base of 12 with such a win gives 24 and a
		// score of 324.
		int base = Score.getScoreDiff(300, 200, gc.getRankedResult(), GameMode.STANDART, BoardSize.SMALL);
		int change = (gc.isSuddenDeathVictory() && gc.isHumanWinner() ? 2 : 1) * base;
		Intent summary = shadowOf(game).getNextStartedActivity();
		// -1000 as the default makes a missing extra fail instead of matching.
		assertEquals(change, summary.getIntExtra("totalChange", -1000));
		assertEquals(300 + change, Score.getPlayersScore(GameMode.STANDART));
		// the game itself stored the new score in the cloud save
		AppStateManager.load(account, 0).setResultCallback(r -> assertArrayEquals(Score.toByteArray(), r.getLoadedResult().getLocalData()));
		ScoreSummaryActivity screen = Robolectric.buildActivity(ScoreSummaryActivity.class, summary).setup().get();
		final View ok = screen.findViewById(R.id.okButton);
		waitFor(() -> ok.getVisibility() == View.VISIBLE);
		View total = screen.findViewById(R.id.line_total);
		// A plus sign only for a positive change, so a change of 0 shows "0".
		assertEquals((change > 0 ? "+" : "") + change, ((TextView) total.findViewById(R.id.value)).getText().toString());
		View now = screen.findViewById(R.id.line_score);
		assertEquals(String.valueOf(300 + change), ((TextView) now.findViewById(R.id.value)).getText().toString());

		// back in the menu the new score and best are shown
		menuScreen.restart().resume();
		idle();
		assertEquals(menu.getString(R.string.score) + ": " + (300 + change), text(R.id.score));
		// The best score is the larger of the old 300 and the new score, so a loss leaves it at
		// 300.
		assertEquals(menu.getString(R.string.my_best_score) + ": " + Math.max(300, 300 + change), text(R.id.top_score));

		// a new process signs in again and reads the score from the cloud save
		Score.loadFromByteArray(new byte[12]);
		Score.setAccountId("");
		// No sign-in click here: the menu signs in by itself, as in the first test, and loads the
		// score from the cloud save.
		open();
		assertEquals(menu.getString(R.string.score) + ": " + (300 + change), text(R.id.score));
		assertEquals(menu.getString(R.string.my_best_score) + ": " + Math.max(300, 300 + change), text(R.id.top_score));
	}

	@Test
	public void aRankedGameEndedBeforeTheScoreHasLoadedIsScoredOnceItComes() throws Exception {
		Score.setPlayersScore(GameMode.STANDART, 300);
		// Unlike the previous test, memory keeps 300 here until the simulated new process below
		// clears it.
		AppStateManager.update(account, 0, Score.toByteArray());
		GlobalSettings.getInstance().setAnimationEnabled(false);
		GameControl gc = GameControl.createNewGame(PlayerType.HUMAN, PlayerType.COMPUTER_VERY_EASY, GameMode.STANDART, BoardSize.SMALL, true, ACCOUNT);
		ActivityController<GameActivity> screen = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = screen.get();
		surface((GameView) game.findViewById(R.id.gameView), true);
		playToTheEnd(game, gc);
		// back in a new process, the tap comes before the cloud load has called back
		screen.pause().stop();
		Score.loadFromByteArray(new byte[12]);
		Score.setAccountId("");
		// Only start(), so OK is tapped while the score is still unloaded after clearing.
		screen.start();
		game.findViewById(R.id.okButton).performClick();
		waitFor(game::isFinishing);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The summary gets the pre-game 300, not the cleared zero, so scoring waited for the load
		// instead of using the empty score or showing an error dialog.
		assertEquals(300, shadowOf(game).getNextStartedActivity().getIntExtra("score", -1));
	}

	@Test
	public void achievementsEarnedInAGameReachTheService() throws Exception {
		final String buddy = RuntimeEnvironment.getApplication().getString(R.string.achievement_play_with_a_buddy);
		final String buddies = RuntimeEnvironment.getApplication().getString(R.string.achievement_lot_of_buddies);
		int before = steps(buddies);
		GlobalSettings.getInstance().setAnimationEnabled(false);
		GameControl gc = GameControl.createNewGame(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.SMALL, false, ACCOUNT);
		// A two-human game counts as playing with a buddy: that achievement must unlock, and the
		// incremental one must gain one step.
		playToTheEnd(openGame(null), gc);
		assertEquals(Achievement.STATE_UNLOCKED, find(buddy).getState());
		assertEquals(before + 1, steps(buddies));
	}

	private Achievement find(String id) {
		final Achievement[] found = new Achievement[1];
		// found[0] is read right after the callback is set, so this counts on the callback having
		// run by then; an id that is not in the buffer gives null.
		Games.Achievements.load(account, false).setResultCallback(r -> {
			AchievementBuffer buffer = r.getAchievements();
			for (int i = 0; i < buffer.getCount(); i++)
				if (buffer.get(i).getAchievementId().equals(id))
					found[0] = buffer.get(i);
		});
		return found[0];
	}

	private int steps(String id) {
		Achievement a = find(id);
		// A missing achievement counts as zero steps.
		return a == null ? 0 : a.getCurrentSteps();
	}

	/** Opens the game screen and plays the host's part: the surface appears. */
	private static GameActivity openGame(Intent intent) {
		// The intent may be null, as in openGame(null), which builds the game screen without
		// extras.
		GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
		surface((GameView) game.findViewById(R.id.gameView), true);
		return game;
	}

	/** Plays the human side(s) with the first turn allowed until the end. */
	private static void playToTheEnd(GameActivity game, final GameControl gc) throws Exception {
		while (true) {
			// && binds tighter than ||, so the wait ends when the game is over, an ambiguity pick
			// is pending, or it is a human turn with no turn still running.
			waitFor(() -> gc.getGameState() != GameState.IN_PROGRESS || gc.isAmbigPickMode()
					|| gc.isHumanTurn() && !gc.isTurnInProgress());
			if (gc.getGameState() != GameState.IN_PROGRESS)
				break;
			if (gc.isAmbigPickMode()) {
				List<CellPosition> line = gc.getAmbigLine();
				// Clicks the largest multiple of four of the ambiguous cells: for 10 cells, the
				// first 8.
				for (int i = 0; i < line.size() / 4 * 4; i++)
					gc.ambigClick(line.get(i));
				gc.confirmPick();
			} else
				gc.playTurn(anyTurn(gc));
		}
		final View ok = game.findViewById(R.id.okButton);
		waitFor(() -> ok.getVisibility() == View.VISIBLE);
	}

	private static Turn anyTurn(GameControl gc) {
		// Tries token values 1 to 6 in order; for each value the side still holds, it scans the
		// cells row-major and returns the first turn the board calls CORRECT_TURN, with a negative
		// value for black.
		boolean white = gc.getCurrentSituation().isWhiteOnTurn();
		int[] counts = white ? gc.getWhiteTokens() : gc.getBlackTokens();
		int n = gc.getBoard().getBoardSize();
		for (int v = 1; v <= 6; v++)
			for (int cell = 0; counts[v - 1] > 0 && cell < n * n; cell++) {
				// cell / n and cell % n split the row-major index, so with n = 5, cell 7 gives 1
				// and 2.
				Turn turn = new Turn(cell / n, cell % n, white ? v : -v);
				if (gc.getBoard().checkTurnValidity(turn) == Board.CORRECT_TURN)
					return turn;
			}
		// Reached only when no held token fits any cell.
		throw new AssertionError("no turn left");
	}
}
