/*
 * Keeps app toggles, per-account default game settings, saved games and a few flags in the
 * activity's private SharedPreferences, with Gson turning objects into JSON strings. initialize
 * must run first: it stores the activity and loads the three toggles into GlobalSettings. The
 * methods that check for a stored activity do nothing, or return null or false, without one. Keys
 * are "animation", "sound", "confirm_button", "<account>_<mode>_prefs", "<account>_game",
 * "prefMode" and "autoConnect".
 */
package braredex.platformSpecific;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import java.util.EnumMap;
import java.util.Map;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BackupPackage;
import braredex.game.model.GameMode;
import braredex.gui.util.DefaultGameSettings;

public class SettingsStorage {
	private static Activity activity = null;
	
	private SettingsStorage() {
	}
	
	public static void initialize(final Activity activity) {
		SettingsStorage.activity = activity;
		
		SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
		
		GlobalSettings gs = GlobalSettings.getInstance();
		// With nothing stored, animation and sound start on and the confirm button starts off.
		gs.setAnimationEnabled(settings.getBoolean("animation", true));
		gs.setSoundEnabled(settings.getBoolean("sound", true));
		gs.setConfirmWithButtonEnabled(settings.getBoolean("confirm_button", false));
	}
	
	public static void storeAppSettings() {
		if (activity != null) {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			GlobalSettings gs = GlobalSettings.getInstance();
			editor.putBoolean("animation", gs.isAnimationEnabled());
			editor.putBoolean("sound", gs.isSoundEnabled());
			editor.putBoolean("confirm_button", gs.isConfirmWithButtonEnabled());
			
			// commit writes synchronously before returning.
			editor.commit();
		}
	}
	
	public static void storeGamePrefs(GameMode mode, String accountName) {
		if (activity != null) {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			GlobalSettings gs = GlobalSettings.getInstance();
			Gson gson = new Gson();
			// One JSON entry per account and mode, so account X with mode M is stored under
			// X_M_prefs.
			editor.putString(accountName + "_" + mode.toString() + "_prefs", gson.toJson(gs.getDefaultGameSettings(accountName, mode)));
			Log.d("braredex", "Stored prefs: " + accountName);
			
			editor.commit();		
		}
	}
	
	/**
	 * Synchronized on the class so that two saves cannot interleave their edit and commit.
	 */
	public static synchronized void storeGame(BackupPackage pkg) {
		if (activity != null) {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			Gson gson = new Gson();
			editor.putString(pkg.getAccountName() + "_game", gson.toJson(pkg));
			Log.d("braredex", "Stored game: " + pkg.getAccountName());
			
			editor.commit();
		}
	}
	
	public static void loadGameSettings(String accountName) {
		if (activity != null) {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);	
			Gson gson = new Gson();

			// The defaults are read only once per account; later calls keep the settings already
			// in memory.
			if (!GlobalSettings.getInstance().gameSettingsLoaded(accountName)) {
				Map<GameMode, DefaultGameSettings> defSettings = new EnumMap<GameMode, DefaultGameSettings>(GameMode.class);
				
				for (GameMode mode : GameMode.values()) {
					String val = settings.getString(accountName + "_" + mode.toString() + "_prefs", "");
					
					// A missing or empty entry means fresh DefaultGameSettings, so the EnumMap
					// always ends up with one entry for every mode.
					if (val.equals("")) {
						defSettings.put(mode, new DefaultGameSettings());
					} else {
						defSettings.put(mode, gson.fromJson(val, DefaultGameSettings.class));
					}
				}
				
				GlobalSettings.getInstance().setDefaultGameSettings(accountName, defSettings);
				Log.d("braredex", "Restored prefs: " + accountName);
			}
			
			// The stored game is restored only when there is no controller, it is not running, or
			// it belongs to another account; a running game of the same account is therefore never
			// replaced by the saved copy.
			if (GameControl.getInstance() == null || 
					(GameControl.getInstance().getGameState() == GameState.NOT_RUNNIG) ||
					!accountName.equals(GameControl.getInstance().getAccountName())) {
								
				String val = settings.getString(accountName + "_game", "");
				Log.d("braredex", "Restored game: " + accountName);
				
				// An empty value, either never saved or blanked by clearStoredGame, resets the
				// controller instead.
				if (val.equals("")) {
					GameControl.clear();
				} else {
					BackupPackage pkg = gson.fromJson(val, BackupPackage.class);
					GameControl.restore(pkg);
				}
				
			}			
		}
	}
	
	public static void clearStoredGame(String accountName) {
		if (activity != null) {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			// Writes an empty string rather than removing the key; loadGameSettings reads an empty
			// string as no saved game.
			editor.putString(accountName + "_game", "");
			Log.d("braredex", "Game cleared: " + accountName);
			
			editor.commit();
		}
	}
	
	public static void storePreferedMode(GameMode mode) {
		if (activity != null) {	
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			// Saved as an ordinal, so reordering the GameMode constants changes which mode is read
			// back.
			editor.putInt("prefMode", mode.ordinal());
			
			editor.commit();
		}
	}
	
	public static GameMode getPreferedMode() {
		if (activity == null) {
			return null;
		} else {
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			
			// Falls back to ordinal 0, the first declared mode, when nothing is stored.
			return GameMode.values()[settings.getInt("prefMode", 0)];			
		}
	}

	public static boolean getAutoConnect() {		
		if (activity != null) {	
			SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
			
			return settings.getBoolean("autoConnect", false);
		} else {
			return false;
		}
	}
	
	public static void setAutoConnect(boolean active) {
		// Needs initialize to have run, because activity is used here without the null check the
		// other methods make.
		SharedPreferences settings = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("autoConnect", active);
		editor.commit();
	}
}
