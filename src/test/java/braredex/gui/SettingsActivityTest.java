/*
 * Tests the settings screen, opened from the intent the menu's settings button starts. Confirm
 * writes the spinner choices into GlobalSettings, and they survive a GlobalSettings.restore(null)
 * restart and preset the spinners again; Cancel leaves the stored settings unchanged. reset() runs
 * around each test because GlobalSettings is static.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import braredex.game.controller.GlobalSettings;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	/** Opens the settings screen the way the menu does. */
	private static Activity openSettings() {
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		menu.findViewById(R.id.settingsButton).performClick();
		// Robolectric records the started intent instead of launching it, so the test builds
		// SettingsActivity from that intent itself.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static Spinner picker(Activity a, int id) {
		return (Spinner)a.findViewById(id).findViewById(R.id.spinner);
	}

	@Before
	@After
	public void reset() {
		GlobalSettings.restore(null);
	}

	@Test
	public void settingsKeptAfterConfirmAndRestartDroppedAfterCancel() {
		Activity settings = openSettings();
		// As the asserts below show, position 1 turns sound off and turns confirming with a button
		// on.
		picker(settings, R.id.sound).setSelection(1);
		picker(settings, R.id.turnConfirming).setSelection(1);
		settings.findViewById(R.id.confirmButton).performClick();
		// Confirm also finishes the screen.
		assertTrue(settings.isFinishing());
		assertFalse(GlobalSettings.getInstance().isSoundEnabled());
		assertTrue(GlobalSettings.getInstance().isConfirmWithButtonEnabled());

		GlobalSettings.restore(null); // a restart: settings come back from storage
		settings = openSettings();
		assertFalse(GlobalSettings.getInstance().isSoundEnabled());
		assertTrue(GlobalSettings.getInstance().isConfirmWithButtonEnabled());
		// The spinner reopens on the stored choice, position 1 for sound.
		assertEquals(1, picker(settings, R.id.sound).getSelectedItemPosition());
		// Animation was never changed, so it stays at position 0, which is the enabled state
		// checked at the end.
		assertEquals(0, picker(settings, R.id.animation).getSelectedItemPosition());

		picker(settings, R.id.animation).setSelection(1);
		// Animation is set to position 1 and then cancelled, so it must still be enabled
		// afterwards.
		settings.findViewById(R.id.cancelButton).performClick();
		assertTrue(settings.isFinishing());
		assertTrue(GlobalSettings.getInstance().isAnimationEnabled());
	}
}
