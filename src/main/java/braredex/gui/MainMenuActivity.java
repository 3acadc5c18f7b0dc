/*
 * Main menu screen that chooses between a two-pane layout and a single-pane layout with swapped
 * fragments, and ties the menu to game sign-in, saved scores and achievements. onCreate builds the
 * panes and buttons; switchToGameSetup and SwitchToModeSelect swap the game-mode and new-game
 * fragments, and record the choice in the static selectedMode. The sign-in callbacks reload
 * per-account settings, refresh the continue button and the new-game fragment, and either fetch
 * cloud score data, whose result arrives in onResult, or upload local scores. SettingsStorage must
 * be initialized before any of these paths read settings.
 */
package braredex.gui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.BaseGameActivity;

import java.util.Locale;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.GameMode;
import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;
import braredex.record.RecordManager;
import braredex.score.AchievementManager;
import braredex.score.Score;
import braredex.util.BugHandleMetadata;
import braredex.util.BugHandleTurnReporter;

public class MainMenuActivity extends BaseGameActivity implements ResultCallback<AppStateManager.StateResult> {
	/**
	 * Static, so the chosen mode outlives a recreated activity; on the single-pane layout it
	 * decides whether onCreate opens the mode list (null) or the new-game screen.
	 */
	private static GameMode selectedMode = null;
	private boolean gameInProgress;
	private boolean tabletMode;

	private View googleSignIn;
	private Button googleSignOut;
	private TextView googleAcountLabel;
	private String accountName = "";

	public MainMenuActivity() {
		// requested API clients: games, plus and app state
		super(7);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Log.d("braredex menu", "created");
		// Runs before any other setup so later calls in this method and in the helpers can rely on
		// the handler.
		ActivityHandler.init(this);
		MenuBackground.apply(getWindow());
		setContentView(R.layout.menu);
		RecordManager.setRecordView(new BugHandleTurnReporter());

		// Must come before getPreferedMode, loadGameSettings and getAutoConnect below, which all
		// read stored settings.
		SettingsStorage.initialize(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Detect 24 bit or 32 bit color rendering support
		PixelFormat pf = new PixelFormat();
		int pfId = getWindowManager().getDefaultDisplay().getPixelFormat();
		PixelFormat.getPixelFormatInfo(pfId, pf);
		// Counts as true color with 4 bytes per pixel, or 3 bytes without alpha: an RGBA_8888
		// display (4 bytes) enables it, while RGB_565 (2 bytes) does not.
		GlobalSettings.getInstance().setTrueColorEnabled(
						pf.bytesPerPixel == 4 || (pf.bytesPerPixel == 3 && !PixelFormat.formatHasAlpha(pfId)));

		// Only the single-pane layout has fragment_container, so its absence means the two-pane
		// layout with separate mode and game panes.
		tabletMode = findViewById(R.id.fragment_container) == null;

		if (tabletMode) {
			// Both panes are shown at once, so the new-game pane needs a mode straight away and
			// takes the stored preferred mode.
			selectedMode = SettingsStorage.getPreferedMode();
			SettingsStorage.loadGameSettings("");

			GameModeFragment gameModeFragment = new GameModeFragment();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_mode, gameModeFragment);
			transaction.commit();

			transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_game, new NewGameFragment(selectedMode));
			transaction.commit();

		} else {
			Fragment fragment = selectedMode == null ? new GameModeFragment() : new NewGameFragment(selectedMode);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.fragment_container, fragment);
			transaction.commit();
		}

		// Converts 48 dp to pixels, e.g. 96 px at density 2.0; used to size the account fonts
		// below.
		int btnHeight = Math.round(48 * getResources().getDisplayMetrics().density);
		Button continueButton = (Button) findViewById(R.id.continueButton);
		continueButton.setTypeface(FontAndColorManager.getDecoratedFont());
		continueButton.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		continueButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				switchToGameWindow();
			}
		});

		// ISO3 language "jpn" picks a different help screen and triggers the smaller-text rule at
		// the end of this method.
		boolean japan = "jpn".equals(Locale.getDefault().getISO3Language());
		setupToolbarButton(R.id.helpButton, japan ? "braredex.gui.HelpActivity" : "braredex.gui.HelpMenuActivity");
		setupToolbarButton(R.id.settingsButton, "braredex.gui.SettingsActivity");
		setupToolbarButton(R.id.infoButton, "braredex.gui.InfoActivity");

		// Set here in onCreate so the choice applies when the base class connects during onStart;
		// onUserSignOut turns it off and onSignInSucceeded turns it back on.
		getGameHelper().setConnectOnStart(SettingsStorage.getAutoConnect());

		googleSignIn = findViewById(R.id.sign_in_button);
		googleSignOut = (Button) findViewById(R.id.sign_out_button);
		googleSignIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beginUserInitiatedSignIn();
			}
		});

		googleSignOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signOut();
				onUserSignOut();
			}
		});

		googleAcountLabel = (TextView) findViewById(R.id.userAccount);

		// Decorate fonts
		FontAndColorManager.prepareComponentFont(googleSignOut, btnHeight, 0.8f, true);
		FontAndColorManager.prepareComponentFont(googleAcountLabel, btnHeight, 0.8f, true);

		Button facebookButton = (Button) findViewById(R.id.fb_button);
		facebookButton.setTypeface(FontAndColorManager.getDecoratedFont());
		facebookButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/pages/app-page"));
				startActivity(intent);
				FlurryAgent.logEvent("Facebook_click");
			}
		});

		// too long Japanese text on small devices, slightly reduce the text size
		if (japan) {
			Display display = getWindowManager().getDefaultDisplay();
			DisplayMetrics outMetrics = new DisplayMetrics();
			display.getMetrics(outMetrics);
			float density = getResources().getDisplayMetrics().density;
			// Width in dp: 480 px at density 1.5 is 320 dp and gets the smaller text, while 720 px
			// at density 2.0 is 360 dp and keeps it.
			if (outMetrics.widthPixels / density < 360)
				facebookButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
		}
	}

	public void switchToGameSetup(GameMode mode) {
		// Choosing the already selected mode does nothing, so no fragment is rebuilt.
		if (mode != selectedMode) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// In two-pane mode, moving to a mode with a lower ordinal slides the new pane in from
			// the right; every other case slides from the left.
			if (tabletMode && mode.ordinal() < selectedMode.ordinal()) {
				transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_away_right, R.anim.slide_in_left, R.anim.slide_away_left);
			} else {
				transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_away_left, R.anim.slide_in_right, R.anim.slide_away_right);
			}
			transaction.replace(tabletMode ? R.id.fragment_game : R.id.fragment_container, new NewGameFragment(mode));
			// The mode is recorded in memory and in storage before the commit, so a later onCreate
			// reopens the same mode.
			selectedMode = mode;
			SettingsStorage.storePreferedMode(mode);
			transaction.commit();
		}
	}

	public void switchToGameWindow() {
		SoundPlayer.playSound("click");
		Intent intent = new Intent();
		intent.setClass(this, GameActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// Adds the language and the true-color flag detected in onCreate to the crash-report
		// metadata each time the screen resumes.
		super.onResume();
		// pad BugHandle with some metadata
		BugHandleMetadata.put("Language", Locale.getDefault().getDisplayLanguage());
		BugHandleMetadata.put("True color", GlobalSettings.getInstance().isTrueColorEnabled() ? "YES" : "NO");
	}

	/**
	 * Wires a toolbar button to open the named activity, resolving it by class name at click time.
	 */
	private void setupToolbarButton(int resId, final String activityName) {
		Button button = (Button) findViewById(resId);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				Intent intent = new Intent();
				// The activity is resolved by class name inside the braredex.gui package.
				intent.setClassName("braredex.gui", activityName);
				startActivity(intent);
			}
		});
	}

	public boolean isGameInProgress() {
		return gameInProgress;
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHandler.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHandler.onStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		// Back on the single-pane layout with a mode selected goes back to the mode list instead
		// of leaving the screen; every other key, and Back in two-pane mode, goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && selectedMode != null) {
			if (!tabletMode) {
				SwitchToModeSelect();
				handled = true;
			}
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	public void SwitchToModeSelect() {
		// Does nothing in two-pane mode, where the mode list is always visible and selectedMode
		// stays set.
		if (!tabletMode) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_away_right, R.anim.slide_in_left, R.anim.slide_away_left);
			transaction.replace(R.id.fragment_container, new GameModeFragment());
			// Clearing the mode makes the next Back press fall through to the default handling,
			// and makes refreshNewGameFragment skip its work.
			selectedMode = null;
			transaction.commit();
		}
	}

	public boolean isTabletMode() {
		return tabletMode;
	}

	@Override
	public void onSignInFailed() {
		// Falls back to anonymous state: empty account name, default settings and no account id on
		// the score. Unlike onUserSignOut, it leaves the auto-connect setting as it is.
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);

		Log.d("braredex", "SIGN IN FAILED");
		accountName = "";
		SettingsStorage.loadGameSettings("");
		Score.setAccountId("");
		refreshContinueButton();
		refreshNewGameFragment();
		AchievementManager.init(null, null, "");
	}

	@Override
	public void onSignInSucceeded() {
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		TextView signOutBtn = (TextView) findViewById(R.id.sign_out_button);
		signOutBtn.setVisibility(View.VISIBLE);
		signOutBtn.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		Log.d("braredex", "SIGN IN SUCCEEDED");

		String displayName = Games.Players.getCurrentPlayer(getApiClient()).getDisplayName();
		googleAcountLabel.setText(displayName);
		Crittercism.setUsername(displayName);
		accountName = Plus.AccountApi.getAccountName(getApiClient());
		// Settings are keyed by account name, so each account gets its own saved settings before
		// the fragment is refreshed.
		SettingsStorage.loadGameSettings(accountName);
		SettingsStorage.setAutoConnect(true); // auto-connect next time
		refreshContinueButton();
		refreshNewGameFragment();

		// load the stored score when the account has changed (see onResult()), otherwise upload it
		if (!accountName.equals(Score.getAccountId())) {
			PendingResult<AppStateManager.StateResult> result = AppStateManager.load(getApiClient(), 0);
			result.setResultCallback(this);
		} else
			uploadPlayersScore();

		// Set up after the score handling starts, so the score-achievement check runs against the
		// local scores; with a different account the load in onResult may finish after this check.
		AchievementManager.init(getApiClient(), getResources(), accountName);
		AchievementManager.resolveUnresolvedAchievements();
		AchievementManager.checkForScoreAchievements();
	}

	private void onUserSignOut() {
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);

		googleAcountLabel.setText(R.string.not_signed_in);
		accountName = "";
		SettingsStorage.loadGameSettings("");
		// Stops the automatic connection that onCreate would start on the next launch, until a
		// later successful sign-in turns it back on.
		SettingsStorage.setAutoConnect(false); // user wants to sign out
		refreshContinueButton();
		refreshNewGameFragment();
		Score.setAccountId("");
		AchievementManager.init(null, getResources(), "");
	}

	private void refreshNewGameFragment() {
		if (selectedMode != null) {
			Fragment fr = getSupportFragmentManager().findFragmentById(
							tabletMode ? R.id.fragment_game : R.id.fragment_container);
			// The exact class is compared, so a subclass of NewGameFragment would not be
			// refreshed.
			if (fr != null && fr.getClass() == NewGameFragment.class) {
				((NewGameFragment) fr).refreshSettings();
				((NewGameFragment) fr).refreshViews();
			}

		}
	}

	@Override
	public boolean isSignedIn() {
		return super.isSignedIn();
	}

	public GoogleApiClient GetApiClient() {
		return super.getApiClient();
	}

	public String getAccountName() {
		return accountName;
	}

	private void refreshContinueButton() {
		Button continueButton = (Button) findViewById(R.id.continueButton);
		Button facebookButton = (Button) findViewById(R.id.fb_button);
		GameControl gc = GameControl.getInstance();
		// A game counts as in progress only when a controller exists and its state differs from
		// NOT_RUNNIG; the continue and share buttons are shown one at a time on that basis.
		gameInProgress = gc != null && gc.getGameState() != GameState.NOT_RUNNIG;
		continueButton.setVisibility(gameInProgress ? View.VISIBLE : View.INVISIBLE);
		facebookButton.setVisibility(gameInProgress ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onResult(AppStateManager.StateResult r) {
		AppStateManager.StateLoadedResult loadedResult = r.getLoadedResult();
		AppStateManager.StateConflictResult conflictResult = r.getConflictResult();
		// Three cases: plain loaded data replaces the local scores; a conflict merges local data
		// with any better server data and resolves the conflict with the merged bytes; anything
		// else resets the scores.
		if (loadedResult != null && loadedResult.getLocalData() != null)
			Score.loadFromByteArray(loadedResult.getLocalData());
		else if (conflictResult != null && conflictResult.getLocalData() != null && conflictResult.getServerData() != null) {
			Score.loadFromByteArray(conflictResult.getLocalData());
			Score.loadFromByteArrayIfBetter(conflictResult.getServerData());
			AppStateManager.resolve(getApiClient(), conflictResult.getStateKey(), conflictResult.getResolvedVersion(), Score.toByteArray());
		} else
			Score.reset();
		// Stamped only after loading, so the next sign-in with the same account uploads instead of
		// loading again.
		Score.setAccountId(accountName);
		refreshNewGameFragment();
	}

	public void uploadPlayersScore() {
		// Submits the player's score for every game mode to its leaderboard, then writes the whole
		// score blob to state slot 0, the slot onSignInSucceeded loads from.
		for (GameMode mode : GameMode.values())
			Games.Leaderboards.submitScore(getApiClient(),
							Score.getLeaderboardId(mode, getResources()),
							Score.getPlayersScore(mode));
		AppStateManager.update(getApiClient(), 0, Score.toByteArray());
	}

}
