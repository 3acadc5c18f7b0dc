/*
 * Keeps application-wide preferences (board labels, number display, confirm button, true colour,
 * animation, sound) and per-account default game settings in one shared instance. getInstance
 * builds that instance on first use with the field defaults below. restore installs a
 * caller-supplied object in its place. isInitialized tells callers whether either has happened,
 * without creating an instance. Default game settings are stored per account as a map from game
 * mode to settings, and are absent until setDefaultGameSettings is called for that account.
 */
package braredex.game.controller;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import braredex.game.model.GameMode;
import braredex.gui.util.DefaultGameSettings;

public class GlobalSettings implements Serializable {
	/** Singleton object */
	private static GlobalSettings instance;
		
	private boolean chessboardLabelsOn = false;
	private boolean numsShown = false;
	private boolean confirmWithButtonEnabled = false;
	private boolean trueColorEnabled = true;
	private boolean animationEnabled = true;
	private boolean soundEnabled = true;
	
	/**
	 * The outer key is the account name; the inner map is stored as the caller passes it, so later
	 * changes to that map show through here.
	 */
	private Map<String, Map<GameMode, DefaultGameSettings>> defaultGameSettings = new HashMap<String, Map<GameMode, DefaultGameSettings>>();

	private GlobalSettings() {}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	/**
	 * Creates an instance with defaults only when none exists, so an object installed by restore
	 * is kept.
	 */
	public static GlobalSettings getInstance() {
		if (instance == null)
			instance = new GlobalSettings();
		
		return instance;
	}
	
	/**
	 * Replaces the shared instance outright; passing null makes isInitialized report false and the
	 * next getInstance start again from defaults.
	 */
	public static void restore(GlobalSettings instance) {
		GlobalSettings.instance = instance;
	}

	public boolean isChessboardLabelsOn() {
		return chessboardLabelsOn;
	}

	public boolean isNumsShown() {
		return numsShown;
	}

	public void setNumsShown(boolean numsShown) {
		this.numsShown = numsShown;
	}

	public boolean isTrueColorEnabled() {
		return trueColorEnabled;
	}

	public boolean isConfirmWithButtonEnabled() {
		return confirmWithButtonEnabled;
	}

	public void setConfirmWithButtonEnabled(boolean confirmWithButtonEnabled) {
		this.confirmWithButtonEnabled = confirmWithButtonEnabled;
	}

	public boolean isAnimationEnabled() {
		return animationEnabled;
	}

	public void setAnimationEnabled(boolean animationEnabled) {
		this.animationEnabled = animationEnabled;
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean soundEnabled) {
		this.soundEnabled = soundEnabled;
	}
	
	public DefaultGameSettings getDefaultGameSettings(String accountName, GameMode mode) {
		// Returns null both when the account has no stored map and when its map has no entry for
		// the mode.
		return !gameSettingsLoaded(accountName) ? null : defaultGameSettings.get(accountName).get(mode);
	}
	
	/**
	 * Replaces any map already stored for the account instead of merging into it.
	 */
	public void setDefaultGameSettings(String accountName, Map<GameMode, DefaultGameSettings> settings) {
		defaultGameSettings.put(accountName, settings);
	}
	
	public boolean gameSettingsLoaded(String accountName) {
		return defaultGameSettings.containsKey(accountName);
	}

    public void setTrueColorEnabled(boolean trueColorEnabled) {
        this.trueColorEnabled = trueColorEnabled;
    }

}
