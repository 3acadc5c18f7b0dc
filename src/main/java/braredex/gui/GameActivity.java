/*
 * Runs one game on an Android screen: it resumes a game from the saved bundle when GameControl
 * holds none, wires the number-toggle, undo and OK buttons, and places the OK button over renderer
 * bounds whenever GameControl calls userInputRequested. The last input request is kept in
 * lastInputRequest, saved with the game in onSaveInstanceState and replayed by initButtons after
 * recreation. onStart builds a Google API client for the game's account, whose callback loads the
 * Score data and sets its account id. When a finished game is left by OK or back, the result goes
 * to Flurry, ranked games are scored once that account id matches, and the activity closes.
 */
package braredex.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.appstate.AppStateManager;
import com.google.android.gms.appstate.AppStateManager.StateResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;

import java.util.HashMap;
import java.util.Map;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BackupPackage;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.graphics.GameRenderer;
import braredex.graphics.UserInputRequestEvent;
import braredex.graphics.UserInputRequestListener;
import braredex.graphics.UserInputRequestType;
import braredex.graphics.animation.AnimationPlayer;
import braredex.graphics.utilities.Rectangle;
import braredex.gui.util.AdHelper;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;
import braredex.score.AchievementManager;
import braredex.score.Score;
import braredex.score.Score.Result;
import braredex.util.BugHandleMetadata;

public class GameActivity extends Activity implements UserInputRequestListener {

	private GameView gameView;
	private Button okButton;
	private GlobalSettings settings;
	/**
	 * True while the tap-to-continue overlay is visible; onResult rebuilds the overlay when it is
	 * set, so reward labels appear once scores have loaded.
	 */
	private boolean resumeScreenShown;
	/**
	 * Cleared when a request is answered; otherwise saved as an ordinal in the bundle so the
	 * matching button state can be replayed after the activity is recreated.
	 */
	private UserInputRequestType lastInputRequest;
	/**
	 * Built in onStart only for a non-empty account name and set to null in onStop, so every use
	 * checks it for null first.
	 */
	private GoogleApiClient apiClient;
	private AdView adView;
	private Button numButton;
	private Button undoButton;
	/**
	 * Built once in onCreate and put on okButton by userInputRequested, according to the request
	 * type.
	 */
	private OnClickListener confirmPickListener; 
	private OnClickListener endGameListener;
	/**
	 * Stays non-null after the first finish request and is never reset.
	 */
	private Thread finishThread;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHandler.init(this);
		if (savedInstanceState != null){
			// The saved int is an ordinal, so it indexes UserInputRequestType.values().
			lastInputRequest = UserInputRequestType.values()[savedInstanceState.getInt("lastInput", 0)];
		}else{
			lastInputRequest = null;
		}
		// With no game in GameControl, the game is rebuilt from the bundle, or the activity closes
		// when there is nothing to rebuild.
		if (GameControl.getInstance() == null){
			if (savedInstanceState == null){
				// can't restore
				finish();
				return;
			}else{
				// try to restore game from bundle
				BackupPackage bp = (BackupPackage) savedInstanceState.getSerializable("gameHistory");
				// A missing package or one with no turns has nothing to resume.
				if (bp == null || bp.getNumTurns() == 0){
					// Can't restore
					finish();
					return;
				}else{
					BugHandleMetadata.put("Game restored", "true");
					// can restore
					GameControl.restore(bp);
					GlobalSettings.restore((GlobalSettings)savedInstanceState.getSerializable("settings"));
					// Confirm-pick requests are dropped after a restore, so initButtons does not
					// replay them; other request types are still replayed.
					if (lastInputRequest == UserInputRequestType.CONFIRM_PICK_BLACK ||
						lastInputRequest == UserInputRequestType.CONFIRM_PICK_WHITE ){
						lastInputRequest = null;
					}
				}
			}
			
		}
		// Keeps the screen awake, makes the volume keys control the music stream and locks the
		// screen to portrait.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.game);
		this.gameView = (GameView) this.findViewById(R.id.gameView);
		okButton = (Button)this.findViewById(R.id.okButton);
		numButton = (Button)this.findViewById(R.id.numButton);
		undoButton = (Button)this.findViewById(R.id.undoButton);
		
		// Only ranked games show the undo count on the undo button.
		if (GameControl.getInstance().isRanked()){
			setupUndoBg();
		}
		
		settings = GlobalSettings.getInstance();
		// Numbers start hidden each time the activity is created; the button below toggles the
		// flag and swaps its drawable to match.
		settings.setNumsShown(false);
		numButton.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				boolean newState = !settings.isNumsShown();
				settings.setNumsShown(newState);
				numButton.setBackgroundResource(newState ? R.drawable.show_nums_on : R.drawable.show_nums_off);
				gameView.forceRedraw();
			}
		});
		undoButton.setOnClickListener(new OnClickListener () {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				// After an undo the highlights are cleared and the undo background is redrawn for
				// the lower count.
				GameControl.undo();
				gameView.getGameRenderer().resetHighlights();
				setupUndoBg();
				gameView.forceRedraw();
			}
		});
		
		// From here on GameControl reports input requests to userInputRequested.
		GameControl.getInstance().setUserInputRequestListener(this);
		
		confirmPickListener = new OnClickListener() {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				gameView.getGameRenderer().resetHighlights();
				okButton.setVisibility(View.GONE);
				// Cleared so the answered request is not replayed if the activity is recreated.
				lastInputRequest = null;
				// animations play on the calling thread, so the turn is played off the UI thread
				new Thread(new Runnable() {
					public void run() {
						GameControl.getInstance().confirmPick();
					}
				}).start();
			}
		};
		endGameListener = new OnClickListener() {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				finishGameplayInBackground();
				lastInputRequest = null;
			}	
		};
		adView = (AdView)findViewById(R.id.ad);
		adView.loadAd(AdHelper.getAdRequest(this));
		Log.i("braredex", "Game activity created");
		resumeScreenShown = false;
	}

	public void refreshAd(){
		
	}
	
	/**
	 * Maps 0 to 4 undos left to a drawable and disables the button at 0. Any other count leaves
	 * the background unchanged.
	 */
	private void setupUndoBg(){
		if (GameControl.getInstance().isRanked()){  // setup undo background
			switch (GameControl.getInstance().getUndosLeft()){
			case 0:
				undoButton.setBackgroundResource(R.drawable.undo_0);
				undoButton.setEnabled(false);
				break;
			case 1:
				undoButton.setBackgroundResource(R.drawable.undo_btn_1);
				break;
			case 2:
				undoButton.setBackgroundResource(R.drawable.undo_btn_2);
				break;
			case 3:
				undoButton.setBackgroundResource(R.drawable.undo_btn_3);
				break;
			case 4:
				undoButton.setBackgroundResource(R.drawable.undo_btn_4);
				break;
			}
		}
	}
	
	/**
	 * Returns false when the score for this account has not loaded within 3000 ms or the wait is
	 * interrupted; finishGameplay then shows an error and keeps the stored game.
	 */
	private boolean calculateScore(){
		GameControl gc = GameControl.getInstance();
		
		// wait up to 3 seconds for the score of the current account to be loaded
		int i = 0;
		// Waits until the score loaded in onResult belongs to this game's account, for up to
		// 3000 ms before giving up. This runs off the UI thread, where onResult comes.
		while (!Score.getAccountId().equals(gc.getAccountName())){
			try {
				Thread.sleep(100);
				i += 100;
				if (i >= 3000){
					return false;
				}
			} catch (InterruptedException e) {
				return false;
			}			
		}
		
		// base score
		int score = Score.getPlayersScore(gc.getMode());
		// The base change comes from the player's and the AI's scores, the ranked result, the mode
		// and the board size.
		int base = Score.getScoreDiff(score, Score.getAIScore(gc.getMode(), gc.getAIplayer()), gc.getRankedResult(), gc.getMode(), gc.getBoardSize());
		// undo modifier
		int undoSpent = 4 - gc.getUndosLeft();
		int undoModif = 0;
		// The first undo is free; each further one takes 15 percent, and only from a positive
		// base. With 3 spent, undoModif is -30, so 70 percent of the base is kept.
		if (base > 0 && undoSpent > 1){
			undoModif = (undoSpent - 1) * -15;
		}
		// sudden death modifier
		boolean suddenDeath = false;
		if (gc.isSuddenDeathVictory() && gc.isHumanWinner()){
			suddenDeath = true;
		}
		// fort mode modifiers
		int fortDiff = 1;
		// In Fortify the base is scaled by the absolute score difference, and a difference of 0
		// makes the change 0.
		if (gc.getMode() == GameMode.FORTIFY){
			fortDiff = gc.getPlayerScoreDiff();
			if (fortDiff == 0){
				base = 0;
			}
		}
		
		// The integer product is formed before the float division. With base 20, undoModif -30 and
		// fortDiff 1: round(1*70*20/100f) = 14; a sudden-death win doubles it to 28.
		int totalChange = Math.round(((suddenDeath ? 2 : 1) * (100 + undoModif) * (base * Math.abs(fortDiff))) / 100.f);
		
		// The best score is read before the update so the summary screen can compare against it.
		int prevBest = Score.getBestScore(gc.getMode());
		Score.setPlayersScore(gc.getMode(), score + totalChange);
		
		// Cloud state slot 0 and the leaderboard are updated only while connected; otherwise the
		// new score is only set locally.
		if (apiClient != null && apiClient.isConnected()){
			AppStateManager.update(apiClient, 0, Score.toByteArray());
			Games.Leaderboards.submitScore(apiClient, Score.getLeaderboardId(gc.getMode(), this.getResources()), Score.getPlayersScore(gc.getMode()));
		}
		
		// Every part of the calculation goes to ScoreSummaryActivity so it can show the breakdown.
		Intent intent = new Intent();
		intent.putExtra("score", score);
		intent.putExtra("base", base);
		intent.putExtra("undoSpent", undoSpent);
		intent.putExtra("undoModif", undoModif);
		intent.putExtra("suddenDeath", suddenDeath);
		intent.putExtra("totalChange", totalChange);
		intent.putExtra("result", gc.getRankedResult().ordinal());
		intent.putExtra("fortMode", gc.getMode() == GameMode.FORTIFY);
		intent.putExtra("fortDiff", fortDiff);
		intent.putExtra("prevBest", prevBest);
		
		intent.setClass(this, ScoreSummaryActivity.class);
		startActivity(intent);
		return true;
	}
	
	/**
	 * Logs the reason to Flurry, then shows a dialog whose OK button closes the activity.
	 */
	public void showGooglePlayError(String reason){
		Map<String, String> sparams = new HashMap<String, String>();
		sparams.put("type", reason);
		FlurryAgent.logEvent("GooglePlayError", sparams);
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(this);
		dlgAlert.setTitle("Error");
		dlgAlert.setMessage("Failed to communicate with google play services.");
		dlgAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			      finish();
			  }
		});
		dlgAlert.create().show();
	}
		
	/**
	 * Places a view at the rectangle's top-left corner by using left and top margins inside a
	 * FrameLayout.
	 */
	private LayoutParams makeParamsFromBounds(Rectangle bounds){
		LayoutParams lp = new LayoutParams(bounds.width, bounds.height);
		lp.setMargins(bounds.x, bounds.y, 0, 0);
		lp.gravity = Gravity.TOP;
		return lp;
	}
	
	/**
	 * Posts the work to the main looper, so okButton is changed on the UI thread whatever thread
	 * calls this.
	 */
	private void positionAndShowButton(int btnCode){
		Handler uiHandler = new Handler(Looper.getMainLooper());
		ShowButtonThread thread = new ShowButtonThread(gameView.getGameRenderer().getBtnBounds(btnCode));
		uiHandler.post(thread);
	}
	
	/**
	 * Replays the last request first, so the OK button reappears after recreation. The undo button
	 * shows only when at least one player is human.
	 */
	public void initButtons(int uiCellSize,  boolean shortScreen){
		if (lastInputRequest != null){
			userInputRequested(new UserInputRequestEvent(lastInputRequest));
		}
		GameControl gc = GameControl.getInstance();
		boolean visible = (gc.getWhitePlayer() == PlayerType.HUMAN || gc.getBlackPlayer() == PlayerType.HUMAN);
		undoButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		ViewGroup.LayoutParams lpNumButton = numButton.getLayoutParams();
		ViewGroup.LayoutParams lpUndoButton = undoButton.getLayoutParams();
		// Both side buttons are made square, one UI cell wide.
		lpUndoButton.height = uiCellSize;
		lpUndoButton.width = uiCellSize;
		lpNumButton.height  = uiCellSize;
		lpNumButton.width  = uiCellSize;
		// On short screens the button row moves to the bottom centre. The cast assumes its parent
		// is a FrameLayout.
		if (shortScreen){
			View buttonLayout = this.findViewById(R.id.buttonLayout);
			LayoutParams lp = (LayoutParams)buttonLayout.getLayoutParams(); 
			lp .gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		}
	}
	
	/**
	 * A Runnable posted by positionAndShowButton. Null bounds hide the OK button; otherwise it is
	 * sized, its font is scaled to the button height and it is shown.
	 */
	private class ShowButtonThread implements Runnable{
		private Rectangle btnBounds;
		public ShowButtonThread(Rectangle btnBounds){
			this.btnBounds = btnBounds;
		}
		
		public void run() {
			if (btnBounds == null){
				okButton.setVisibility(View.GONE);
			}else{
				okButton.setLayoutParams(makeParamsFromBounds(btnBounds));
				FontAndColorManager.prepareComponentFont(okButton, btnBounds.height);
				okButton.setVisibility(View.VISIBLE);
				// Undo is hidden once the human has won.
				if (GameControl.getInstance().isHumanWinner()){
					undoButton.setVisibility(View.GONE);
				}
				
			}
		}
	}

	/**
	 * Each request type places the OK button at its renderer slot; only the confirm and
	 * end-of-game types set a listener, so CANCEL_PICK keeps the previous one. The type is
	 * recorded for replay.
	 */
	public void userInputRequested(UserInputRequestEvent ev) {
		
		switch (ev.getRequestType()){
		case CONFIRM_PICK_WHITE:
			positionAndShowButton(GameRenderer.BTN_WHITE_CONFIRM);
			okButton.setOnClickListener(confirmPickListener);
			break;
		case CONFIRM_PICK_BLACK:
			positionAndShowButton(GameRenderer.BTN_BLACK_CONFIRM);
			okButton.setOnClickListener(confirmPickListener);
			break;
		case CANCEL_PICK:
			positionAndShowButton(GameRenderer.BTN_HIDDEN);
			break;
		case END_OF_GAME:
			positionAndShowButton(GameRenderer.BTN_BACK_TO_MENU);
			okButton.setOnClickListener(endGameListener);
			break;
		}
		gameView.forceRedraw();
		lastInputRequest = ev.getRequestType();
	}
	
	/**
	 * Records the current settings and game mode as BugHandleMetadata for bug reports.
	 */
	protected void onResume(){
		super.onResume();
		adView.resume();
		BugHandleMetadata.put("SOUND", settings.isSoundEnabled() ? "ON" : "OFF");
		BugHandleMetadata.put("ANIMATION", settings.isAnimationEnabled() ? "ON" : "OFF");
		BugHandleMetadata.put("CONFIRMING", settings.isConfirmWithButtonEnabled() ? "button" : "2clicks");
		BugHandleMetadata.put("GAME MODE", String.valueOf(GameControl.getInstance().getMode()));
		BugHandleMetadata.put("SIZE", String.valueOf(GameControl.getInstance().getBoardSize()));
		if (GameControl.getInstance() != null){
			BugHandleMetadata.put("RANKED", GameControl.getInstance().isRanked() ? "YES" : "NO");
			BugHandleMetadata.put("MODE", GameControl.getInstance().getMode().toString());
		}
		BugHandleMetadata.put("True color", GlobalSettings.getInstance().isTrueColorEnabled() ? "YES" : "NO");
	}
	
	protected void onPause(){
		adView.pause();
		super.onPause();
		// Sounds are released while the activity is paused.
		SoundPlayer.releaseSounds();
	}
	
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Saves only a running game: its backup package, the settings and the last input ordinal, all
	 * read back in onCreate.
	 */
	protected void onSaveInstanceState(Bundle bundle){
		GameControl gc = GameControl.getInstance();
		if (gc != null){
			if (gc.getGameState() != GameState.NOT_RUNNIG){
				// save the game
				BackupPackage bp = gc.getBackupPackage();
				bundle.putSerializable("gameHistory", bp);
				bundle.putSerializable("settings", GlobalSettings.getInstance());
				if (lastInputRequest != null){
					bundle.putInt("lastInput", lastInputRequest.ordinal());
				}
			}
		}
		super.onSaveInstanceState(bundle); 
	}
	
	protected void onStart(){
		super.onStart();
		ActivityHandler.onStart(this);
		// An empty account name means no client is built, so scores are neither loaded nor
		// uploaded.
		String accName = GameControl.getInstance().getAccountName();
		if (!accName.equals("")){
			ConnectionCallbackHandler cbh = new ConnectionCallbackHandler();
			GoogleApiClient.Builder bldr = new GoogleApiClient.Builder(this, cbh, cbh);
			bldr.addApi(Games.API).addScope(Games.SCOPE_GAMES);
			bldr.addApi(AppStateManager.API).addScope(AppStateManager.SCOPE_APP_STATE);
			bldr.setAccountName(accName);
			apiClient = bldr.build();
			apiClient.connect();
			AchievementManager.init(apiClient, this.getResources(), accName);
		}
		Log.d("braredex", "GAME START");
		// If the board size changed since the renderer was built, the renderer is resized to the
		// current game.
		if (gameView.isReady()){
			if (gameView.getGameRenderer().getBoardSize() != GameControl.getInstance().getBoardSize()){
				Log.d("braredex", "Renderer updated");
				gameView.updateRendererSize(GameControl.getInstance());
			}
		}
		
	}
	
	protected void onStop(){
		super.onStop();
		ActivityHandler.onStop(this);
		// Disconnects and drops the client, so onStart builds a fresh one.
		if (apiClient != null){
			apiClient.disconnect();
			apiClient = null;
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in any state other than IN_PROGRESS or NOT_RUNNIG goes through the finish path;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if (GameControl.getInstance().getGameState() != GameState.IN_PROGRESS && GameControl.getInstance().getGameState() != GameState.NOT_RUNNIG){
				finishGameplayInBackground();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The score load's callback comes on the UI thread, so the wait in calculateScore runs on
	 * another one. A game is finished once.
	 */
	private void finishGameplayInBackground(){
		// Only the first call starts a thread; any later back press or OK tap does nothing.
		if (finishThread == null){
			finishThread = new Thread(new Runnable() {
				public void run() {
					finishGameplay();
				}
			});
			finishThread.start();
		}
	}
	
	/**
	 * Reports to Flurry first. A failed ranked score shows the error on the UI thread and returns
	 * before the stored game and GameControl are cleared.
	 */
	private void finishGameplay(){
		reportResults();
		GameControl gc = GameControl.getInstance();
		if (gc.isRanked()){
			boolean success = calculateScore();
			if (!success){
				runOnUiThread(new Runnable() {
					public void run() {
						showGooglePlayError("score_timeout");
					}
				});
				return;
			}
		}
		SettingsStorage.clearStoredGame(gc.getAccountName());
		GameControl.clear();
		finish();
	}
	
	/**
	 * Ends the timed "Gameplay" event and logs the result under a type set by who played.
	 * Human-versus-computer games are logged twice: under the specific AI type and under "HUMAN VS
	 * COMPUTER".
	 */
	private void reportResults(){
		// Report game result to Flurry
		GameControl gc = GameControl.getInstance();
		String eventType;
		Map<String, String> params = new HashMap<String, String>();
		FlurryAgent.endTimedEvent("Gameplay");
		
		boolean computerVsHuman = false;
		if (gc.getWhitePlayer() != PlayerType.HUMAN && gc.getBlackPlayer() != PlayerType.HUMAN){
			eventType = "COMPUTER VS COMPUTER";
			params.put("Result", gc.getGameState().toString());
		}else if (gc.getWhitePlayer() == PlayerType.HUMAN && gc.getBlackPlayer() == PlayerType.HUMAN){
			eventType = "HUMAN VS HUMAN";
			params.put("Result", gc.getGameState().toString());
		}else{
			computerVsHuman = true;
			// The computer side is whichever player is not human.
			PlayerType compPlayer = gc.getWhitePlayer() == PlayerType.HUMAN ? gc.getBlackPlayer() : gc.getWhitePlayer();
			eventType = "HUMAN VS " + compPlayer.toString();
			String result;
			if (gc.isHumanWinner()){
				result = "Human won";
			}else if (gc.getGameState() == GameState.DRAW){
				result = "Draw";
			}else{
				result = "Human lost";
			}
			params.put("Result", result);
			String humanSide = gc.getWhitePlayer() == PlayerType.HUMAN ? "White" : "Black";
			params.put("HumanAs", humanSide);
			params.put("Detailed Result", result + " as " + humanSide);
		}
		params.put("Black", gc.getBlackPlayer().toString());
		params.put("White", gc.getWhitePlayer().toString());
		Log.i("braredex", eventType);
		FlurryAgent.logEvent(eventType, params);
		
		if (computerVsHuman){
			FlurryAgent.logEvent("HUMAN VS COMPUTER", params);
		}
	}
	
	/**
	 * In ranked games the human label reads "you"; otherwise the label is taken from the
	 * player_types array by the enum ordinal.
	 */
	private String getPlayerLabelText(PlayerType pt){
		if (GameControl.getInstance().isRanked() && pt == PlayerType.HUMAN){
			return this.getString(R.string.you);
		}else{
			return this.getResources().getStringArray(R.array.player_types)[pt.ordinal()];
		}
	}
	
	/**
	 * ORing with 0xff000000 forces full alpha, so callers pass plain RGB such as 0xFF0000. Text
	 * size is the UI cell size scaled by textSize.
	 */
	private void createResumeScreenLabel(Rectangle bounds, String text, int color, float textSize){
		FrameLayout resumeScreen = (FrameLayout) this.findViewById(R.id.resumeScreen);
		
		TextView label = new TextView(this);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		label.setTextColor(0xff000000 | color);
		FontAndColorManager.prepareComponentFont(label, gameView.getGameRenderer().getUICellSize(), textSize, true);
		
		LayoutParams lp = makeParamsFromBounds(bounds);
		resumeScreen.addView(label, lp);
	}
	
	public void ShowResumeScreen(GameRenderer renderer){
		final FrameLayout resumeScreen = (FrameLayout) this.findViewById(R.id.resumeScreen);
		// Cleared first so a rebuild from onResult does not stack labels.
		resumeScreen.removeAllViews();
		final GameControl gc = GameControl.getInstance();
		
		// add player labels
		createResumeScreenLabel(renderer.getWhiteBounds(), getPlayerLabelText(gc.getWhitePlayer()), FontAndColorManager.LIGTH_TEXT_COLOR, 1);
		createResumeScreenLabel(renderer.getBlackBounds(), getPlayerLabelText(gc.getBlackPlayer()), FontAndColorManager.LIGTH_TEXT_COLOR, 1);
		
		// add mode label
		Rectangle bounds = renderer.getChessboardBounds();
		// Bands are one sixth of the board height. For a 600 px board starting at y0: mode at
		// y0+100, ranked/custom at y0+200, rewards at y0+300 at half height, tap text at y0+400.
		bounds.height /= 6;
		bounds.y += bounds.height;
		
		String txt = "";
		switch (gc.getMode()){
		case STANDART:
			txt = this.getString(R.string.standart_mode);
			break;
		case FORTIFY:
			txt = this.getString(R.string.fort_mode);
			break;
		case BLIND:
			txt = this.getString(R.string.blind_mode);
			break;
		}		
		createResumeScreenLabel(bounds, txt, FontAndColorManager.DEFAULT_TEXT_COLOR, 1.5f);

		bounds.y += bounds.height;
		txt = this.getString(gc.isRanked() ? R.string.ranked_game : R.string.custom_game);
		createResumeScreenLabel(bounds, txt,  FontAndColorManager.LIGTH_TEXT_COLOR, 1.25f);
		
		// add reward / punishment labels
		if (gc.isRanked()){
			// Rewards are shown only after this account's scores have loaded; until then onResult
			// rebuilds the screen when they arrive.
			if (Score.getAccountId().equals(gc.getAccountName())){
				if (gc.getMode() == GameMode.FORTIFY){
					// add mode icon quad
					Rectangle rBounds;
					// Fortify shows a plus and a minus icon, each half a band square with a
					// one-band text box beside it. The second pair sits 5/12 of the width further
					// right, so on a 480 px board the icons start at x+80 and x+280.
					rBounds = new Rectangle(bounds.x + bounds.width / 6, bounds.y + bounds.height, 
							bounds.height / 2, bounds.height / 2);
					Rectangle rTxtBounds = new Rectangle(rBounds.getXMax(), rBounds.y, bounds.height, bounds.height / 2);
					
					ImageView imgView = new ImageView(this);
					imgView.setImageResource(R.drawable.fort_plus);
					resumeScreen.addView(imgView, makeParamsFromBounds(rBounds));
					createResumeScreenLabel(rTxtBounds, Score.getRewardAsString(gc.getMode(), gc.getBoardSize(), gc.getAIplayer(), Result.WIN, getResources()), 
							FontAndColorManager.MINOR_HIGHLIGHT, 0.75f);
										
					rBounds.x += bounds.width * 5 / 12;
					rTxtBounds.x += bounds.width * 5 / 12;
					
					imgView = new ImageView(this);
					imgView.setImageResource(R.drawable.fort_minus);
					resumeScreen.addView(imgView, makeParamsFromBounds(rBounds));
					createResumeScreenLabel(rTxtBounds, Score.getRewardAsString(gc.getMode(), gc.getBoardSize(), gc.getAIplayer(), Result.LOSS, getResources()), 0xFF0000, 0.75f);
				}else{
					// add three labels
					Rectangle rBounds = new Rectangle(bounds.x, bounds.y + bounds.height, bounds.width / 3, bounds.height / 2);
					createResumeScreenLabel(rBounds, Score.getRewardAsString(gc.getMode(), gc.getBoardSize(), gc.getAIplayer(), Result.WIN, getResources()), 
							FontAndColorManager.MINOR_HIGHLIGHT, 0.75f);
					rBounds.x += rBounds.width;
					createResumeScreenLabel(rBounds, Score.getRewardAsString(gc.getMode(), gc.getBoardSize(), gc.getAIplayer(), Result.DRAW, getResources()), 
							FontAndColorManager.DEFAULT_TEXT_COLOR, 0.75f);
					rBounds.x += rBounds.width;
					createResumeScreenLabel(rBounds, Score.getRewardAsString(gc.getMode(), gc.getBoardSize(), gc.getAIplayer(), Result.LOSS, getResources()), 0xFF0000, 0.75f);
				}
			}
		}
		
		// add press any key label
		bounds.y += bounds.height * 2;
		createResumeScreenLabel(bounds, this.getString(R.string.tap_to_continue), 0xFFFFFF, 0.75f);
		
		
		resumeScreen.setVisibility(View.VISIBLE);
		resumeScreenShown = true;
		
		// Tapping the overlay hides it, unpauses animations and resumes the game.
		resumeScreen.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				resumeScreen.setVisibility(View.GONE);
				AnimationPlayer.getInstance().setPaused(false);
				GameControl.getInstance().resume();
				resumeScreenShown = false;
			}
		});
	}
	
    /**
     * Handles the client built in onStart. Once connected it loads achievement metadata and cloud
     * state slot 0, and onResult merges that state into Score.
     */
    private class ConnectionCallbackHandler implements GoogleApiClient.ConnectionCallbacks,
       	 GoogleApiClient.OnConnectionFailedListener, ResultCallback<StateResult> {

		public void onConnected(Bundle connectionHint) {
			AchievementManager.loadMetadata(apiClient);
			AchievementManager.resolveUnresolvedAchievements();
			PendingResult<AppStateManager.StateResult> res = AppStateManager.load(apiClient, 0);
			res.setResultCallback(this);
			Log.i("braredex", "Connected via game activity as " + Games.Players.getCurrentPlayer(apiClient).getDisplayName());
		}

		public void onConnectionSuspended(int cause) {
		}
		
		/**
		 * Uses local data if present. On a conflict it takes local data, keeps the server data
		 * when better and resolves with the merge; otherwise it resets. Setting the account id
		 * ends the wait in calculateScore.
		 */
		public void onResult(StateResult res) {
			AppStateManager.StateLoadedResult  loadedRes = res.getLoadedResult();
			AppStateManager.StateConflictResult confRes = res.getConflictResult();
			if (loadedRes != null && loadedRes.getLocalData() != null){
				Score.loadFromByteArray(loadedRes.getLocalData());
			}else if (confRes != null && confRes.getLocalData() != null && confRes.getServerData() != null){
				Score.loadFromByteArray(confRes.getLocalData());
				Score.loadFromByteArrayIfBetter(confRes.getServerData());
				AppStateManager.resolve(apiClient, confRes.getStateKey(), confRes.getResolvedVersion(), Score.toByteArray());
			}else{
				Score.reset();
			}
			Score.setAccountId(GameControl.getInstance().getAccountName());
			if (resumeScreenShown){
				ShowResumeScreen(gameView.getGameRenderer());
			}
		}
	
		public void onConnectionFailed(ConnectionResult result) {
			// Connection failures are shown only for ranked games, which need the scores.
			if (GameControl.getInstance().isRanked()){
				showGooglePlayError("failed_reconnect");
			}
		}
    }

}
