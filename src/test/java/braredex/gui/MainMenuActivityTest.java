package braredex.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
	private MainMenuActivity menu;

	@Before
	public void reset() throws Exception {
		Field f = MainMenuActivity.class.getDeclaredField("selectedMode");
		f.setAccessible(true);
		f.set(null, null);
		GlobalSettings.restore(null);
		GameControl.clear();
	}

	private MainMenuActivity open() {
		menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		idle();
		return menu;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		menu.findViewById(id).performClick();
		idle();
	}

	@Test
	public void choosingModeOpensItsNewGameScreenAndBackReturns() {
		open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sign_in_button).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.sign_out_button).getVisibility());
		click(R.id.btnFortMode);
		assertEquals("Fortification", ((TextView)menu.findViewById(R.id.title)).getText().toString());
		assertFalse(menu.findViewById(R.id.rankedSwitch).isEnabled());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.whitePicker).getVisibility());
		assertNotNull(menu.findViewById(R.id.bLarge));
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
		String[] page = menu.getResources().getStringArray(R.array.help_texts_score)[8].split("\\^");
		assertEquals(page[0].replace("<b>", "").replace("</b>", ""), shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void startOpensGameWithChosenPlayersModeAndSize() {
		open();
		click(R.id.btnBlindMode);
		click(R.id.bLarge);
		((Spinner)menu.findViewById(R.id.whitePicker).findViewById(R.id.spinner)).setSelection(PlayerType.HUMAN.ordinal());
		((Spinner)menu.findViewById(R.id.blackPicker).findViewById(R.id.spinner)).setSelection(PlayerType.COMPUTER_HARD.ordinal());
		idle();
		click(R.id.startButton);
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
		GameControl gc = GameControl.getInstance();
		assertEquals(GameMode.BLIND, gc.getMode());
		assertEquals(BoardSize.LARGE, gc.getBoardSize());
		assertEquals(PlayerType.HUMAN, gc.getWhitePlayer());
		assertEquals(PlayerType.COMPUTER_HARD, gc.getBlackPlayer());
		assertFalse(gc.isRanked());
	}

	@Test
	public void startingOverRunningGameAsksFirst() {
		GameControl old = GameControl.createNewGame(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.SMALL, false, "");
		old.start();
		open();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.continueButton).getVisibility());
		click(R.id.btnStandartMode);
		click(R.id.startButton);
		assertNull(shadowOf(menu).getNextStartedActivity());
		AlertDialog dialog = (AlertDialog)ShadowAlertDialog.getLatestDialog();
		assertEquals(menu.getString(R.string.confirm_new_game), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(shadowOf(menu).getNextStartedActivity());
		assertNotSame(old, GameControl.getInstance());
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
