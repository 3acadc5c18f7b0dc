/*
 * Builds the new-game screen for one game mode. It shows the mode's title and icon and, when
 * signed in, the player's score. The user chooses either a ranked game against one opponent type
 * or a custom game with two player types, plus a board size. Every choice is written into a
 * DefaultGameSettings object loaded per account and mode. refreshViews redraws all widgets from
 * that object, so settings must be loaded before it runs. Starting a game saves preferences,
 * creates it through GameControl, logs it and switches the activity to the game window. If a game
 * is already running, a confirmation dialog comes first, and in a ranked game confirming charges a
 * loss penalty.
 */
package braredex.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.games.Games;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.gui.util.DefaultGameSettings;
import braredex.gui.util.PickerParser;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;
import braredex.score.Score;
import braredex.score.Score.Result;
import braredex.util.BugHandleMetadata;

public class NewGameFragment extends Fragment
{
	/**
	 * True when the no-argument constructor was used, such as when the framework recreates the
	 * fragment; then no mode is set and onCreateView only inflates the layout without wiring any
	 * widget.
	 */
	private boolean autoCreated;
	
	/**
	 * Owning activity, assigned in onCreateView; later methods use it for the account name,
	 * sign-in state, tablet mode and navigation.
	 */
	private MainMenuActivity parent;
	
	/**
	 * Chosen at construction; selects the title, icon, leaderboard, scores, reward captions and
	 * the settings set that is loaded.
	 */
	private GameMode mode;
	
	private TextView score;
	private TextView topScore;
	private TextView notLoggedText;
	private Button leaderboardsButton;
	/**
	 * Edited by the widget listeners and read by refreshViews, updateRankedData and startNewGame;
	 * refreshSettings replaces the whole object.
	 */
	private DefaultGameSettings settings;
	
	private PickerParser whitePicker;
	private PickerParser blackPicker;
	/**
	 * Lists player types without the first entry, so its positions are one less than PlayerType
	 * ordinals.
	 */
	private PickerParser rankedPicker;
	private Button customGameBtn;
	private Button rankedGameBtn;
	/**
	 * Checked means ranked, unchecked means custom; the ranked and custom buttons only change this
	 * toggle and let its listener do the work.
	 */
	private ToggleButton rankedCustomSwitch;
	
	private TextView bSizeCaption;
	private RadioButton bSizeSmall;
	private RadioButton bSizeMed;
	private RadioButton bSizeLarge;
	
	/**
	 * Holds the reward captions and the colour indicator; shown only for ranked games.
	 */
	private View rankedGameDetails;
	private TextView winCap;
	private TextView lossCap;
	private TextView drawCap;
	private ImageView iconFortPlus;
	private ImageView iconFortMinus;
	private ImageView rankedColorIcon;
	private TextView rankedColorText;
	
	public NewGameFragment()
	{
		this.autoCreated = true;
	}
	
	public NewGameFragment(GameMode mode)
	{
		this.autoCreated = false;
		this.mode = mode;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.new_game, container, false);
		
		if (!autoCreated)
		{
			// 48 dp converted to pixels, e.g. 96 px at density 2.0; passed on to size the start
			// button's font.
			int btnHeight = Math.round(48 * getResources().getDisplayMetrics().density);
			parent = (MainMenuActivity)this.getActivity();
			TextView t = (TextView)v.findViewById(R.id.title);
			t.setTypeface(FontAndColorManager.getDecoratedFont());
			int tSrc = 0;
			switch(mode)
			{
				case STANDART:
					tSrc = R.string.standart_mode;
					break;
				case FORTIFY:
					tSrc = R.string.fort_mode;
					break;
				case BLIND:
					tSrc = R.string.blind_mode;
					break;
			}
			t.setText(tSrc);
			
			ImageView icon = (ImageView)v.findViewById(R.id.modeIcon);
			int imgSrc = 0;
			switch(mode)
			{
				case STANDART:
					imgSrc = R.drawable.mode_standart;
					break;
				case FORTIFY:
					imgSrc = R.drawable.mode_fort;
					break;
				case BLIND:
					imgSrc = R.drawable.mode_blind;
					break;
			}
			icon.setImageResource(imgSrc);
			
			score = (TextView)v.findViewById(R.id.score);
			topScore = (TextView)v.findViewById(R.id.top_score);
			notLoggedText = (TextView)v.findViewById(R.id.not_logged_text);
			
			score.setTypeface(FontAndColorManager.getDecoratedFont());
			topScore.setTypeface(FontAndColorManager.getStandartFont());
			notLoggedText.setTypeface(FontAndColorManager.getStandartFont());

			// The listeners below index PlayerType.values() with the picker id, so entry i of this
			// array is shown for the type with ordinal i.
			String[] vals = this.getResources().getStringArray(R.array.player_types);
			
			// Must run before the pickers, because their initial selections are read from these
			// settings.
			this.refreshSettings();
			
			/**
			 * Fill the player selection dropdowns
			 */
			whitePicker = new PickerParser(parent, v, R.id.whitePicker);
			whitePicker.setIconResource(R.drawable.white_menu);
			whitePicker.setCaption(getString(R.string.player) + " 2");
			whitePicker.setContentArray(vals);
			whitePicker.setSelectedItem(settings.getWhitePlayer().ordinal());
			
			blackPicker = new PickerParser(parent, v, R.id.blackPicker);
			blackPicker.setIconResource(R.drawable.black_menu);
			blackPicker.setCaption(getString(R.string.player) + " 1");
			blackPicker.setContentArray(vals);
			blackPicker.setSelectedItem(settings.getBlackPlayer().ordinal());
			
			rankedPicker = new PickerParser(parent, v, R.id.rankedOpponentPicker);
			rankedPicker.setIconResource(R.drawable.vs);
			rankedPicker.setCaption(getString(R.string.opponent));
			// Drops entry 0; with four labels the picker shows entries 1 to 3, which is why the
			// selection is the ordinal minus one.
			rankedPicker.setContentArray(Arrays.copyOfRange(vals, 1, vals.length));
			rankedPicker.setSelectedItem(settings.getRankedOpponent().ordinal() - 1);
			
			blackPicker.setActionListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> av, View arg1, int pos, long id)
				{
					// The item id is used directly as a PlayerType ordinal.
					settings.setBlackPlayer(PlayerType.values()[(int)id]);
				}

				@Override
				public void onNothingSelected(AdapterView<?> av)
				{
				}
			});
			
			whitePicker.setActionListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> av, View arg1, int pos, long id)
				{
					settings.setWhitePlayer(PlayerType.values()[(int)id]);
				}

				@Override
				public void onNothingSelected(AdapterView<?> av)
				{
				}
			});
			
			rankedPicker.setActionListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> av, View arg1, int pos, long id)
				{
					//The ranked picker omits the first player type
					settings.setRankedOpponent(PlayerType.values()[(int)id + 1]);
					// The win, loss and draw rewards depend on the opponent, so the captions are
					// recomputed.
					updateRankedData();
				}

				@Override
				public void onNothingSelected(AdapterView<?> av)
				{
				}
			});
			
			/**
			 * Configure the buttons
			 */
			Button changeButton = (Button)v.findViewById(R.id.changeButton);
			changeButton.setTypeface(FontAndColorManager.getDecoratedFont());
			changeButton.setText(changeButton.getText()); //WORKAROUND
			// Anti-aliased and underlined so the button reads as a text link.
			changeButton.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
			if (parent.isTabletMode())
			{
				changeButton.setVisibility(Button.GONE);
			}
			
			changeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundPlayer.playSound("click");
					parent.SwitchToModeSelect();
				}
			});
			
			leaderboardsButton = (Button)v.findViewById(R.id.view_leaderboards);
			leaderboardsButton.setTypeface(FontAndColorManager.getDecoratedFont());
			leaderboardsButton.setText(leaderboardsButton.getText()); //WORKAROUND
			leaderboardsButton.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.UNDERLINE_TEXT_FLAG);
			
			leaderboardsButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					SoundPlayer.playSound("click");
					
					// Opens this mode's leaderboard through the games API client; the result
					// returns to the activity under request code 1.
					parent.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(parent.GetApiClient(), Score.getLeaderboardId(mode, getResources())), 1);
				}
			});
			
			rankedCustomSwitch = (ToggleButton)v.findViewById(R.id.rankedSwitch);
			// Set before the change listener is attached, so this first state plays no sound and
			// does not refresh.
			rankedCustomSwitch.setChecked(settings.isRankedGame());
			
			rankedGameBtn = (Button)v.findViewById(R.id.rankedBtn);
			rankedGameBtn.setTypeface(FontAndColorManager.getDecoratedFont());
			customGameBtn = (Button)v.findViewById(R.id.customBtn);
			customGameBtn.setTypeface(FontAndColorManager.getDecoratedFont());
			
			rankedCustomSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SoundPlayer.playSound("click");
					
					// refreshViews calls setChecked with the stored value; when nothing differs
					// this returns, so the listener does not call refreshViews again.
					if (isChecked == settings.isRankedGame()) return;
					
					settings.setRankedGame(isChecked);
					refreshViews();
				}
			});
			
			rankedGameBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// If the toggle is already checked, nothing changes and its listener does not
					// fire.
					rankedCustomSwitch.setChecked(true);
				}
			});
			
			customGameBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					rankedCustomSwitch.setChecked(false);
				}
			});
			
			
			Button startButton = (Button)v.findViewById(R.id.startButton);
			FontAndColorManager.prepareComponentFont(startButton, btnHeight);
			startButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					SoundPlayer.playSound("click");
					// A running game would be replaced, so the user confirms first.
					if (parent.isGameInProgress()) askBeforeStartingGame();
					else startNewGame();
				}
			});
			
			/**
			 * Configure the board size switches
			 */
			this.bSizeCaption = (TextView)v.findViewById(R.id.bSize_cap);
			this.bSizeCaption.setTypeface(FontAndColorManager.getDecoratedFont());
			
			this.bSizeSmall = (RadioButton)v.findViewById(R.id.bSmall);
			this.bSizeMed = (RadioButton)v.findViewById(R.id.bMedium);
			this.bSizeLarge = (RadioButton)v.findViewById(R.id.bLarge);
			
			// Each radio listener acts only when its button becomes checked; the callback for the
			// button being unchecked is ignored. refreshViews checking a button also lands here,
			// writing back the same size.
			this.bSizeSmall.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						settings.setBoardSize(BoardSize.SMALL);
						updateRankedData();
					}
				}
			});
			
			this.bSizeMed.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						settings.setBoardSize(BoardSize.MEDIUM);
						updateRankedData();
					}
				}
			});
			
			this.bSizeLarge.setOnCheckedChangeListener(new OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					if (isChecked)
					{
						settings.setBoardSize(BoardSize.LARGE);
						updateRankedData();
					}
				}
			});
			
			this.rankedGameDetails = v.findViewById(R.id.rankedGameDetails);
			this.winCap = (TextView)v.findViewById(R.id.winCap);
			this.lossCap = (TextView)v.findViewById(R.id.lossCap);
			this.drawCap = (TextView)v.findViewById(R.id.drawCap);
			this.iconFortPlus = (ImageView)v.findViewById(R.id.fortPlusIcon);
			this.iconFortMinus = (ImageView)v.findViewById(R.id.fortMinusIcon);
			
			this.winCap.setTypeface(FontAndColorManager.getDecoratedFont());
			this.lossCap.setTypeface(FontAndColorManager.getDecoratedFont());
			this.drawCap.setTypeface(FontAndColorManager.getDecoratedFont());
			this.rankedColorIcon = (ImageView)v.findViewById(R.id.ranked_color_icon);
			this.rankedColorText = (TextView)v.findViewById(R.id.ranked_color_text);
			this.rankedColorText.setTypeface(FontAndColorManager.getDecoratedFont());
			
			// First draw, from the settings loaded above.
			refreshViews();
		}
		
		return v;
	}
	
	/**
	 * Only the positive button has an effect. For a ranked game the penalty is computed once here
	 * for the message and again on confirm, both from GameControl's current game.
	 */
	private void askBeforeStartingGame()
	{
		DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener()
		{ //Confirm new game dialog
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						
						//Penalize for leaving a ranked game without finishing it
						if (GameControl.getInstance().isRanked())
						{
							// Uses the running game's mode, AI player and board size, not this
							// fragment's mode. The loss score difference is added to the stored
							// score and then uploaded; e.g. a difference of -15 on a score of 1200
							// leaves 1185.
							GameMode otherMode = GameControl.getInstance().getMode();
							int penalty = Score.getScoreDiff(Score.getPlayersScore(otherMode), Score.getAIScore(otherMode, GameControl.getInstance().getAIplayer()),
									Result.LOSS, otherMode, GameControl.getInstance().getBoardSize());
							Score.setPlayersScore(otherMode, Score.getPlayersScore(otherMode) + penalty);
							parent.uploadPlayersScore();
						}
						
						startNewGame();
						break;
				}
			}
		};
		
		String msg;
		GameControl gc = GameControl.getInstance();
		
		if (gc.isRanked())
		{
			msg = getString(R.string.confirm_new_game_ranked);
			int penalty = Score.getScoreDiff(Score.getPlayersScore(gc.getMode()), Score.getAIScore(gc.getMode(), gc.getAIplayer()),
											 Result.LOSS, gc.getMode(), gc.getBoardSize());
			// Every "#" in the string becomes the penalty wrapped in red font markup, which
			// Html.fromHtml renders below.
			msg = msg.replace("#", "<font color=\"#FF0000\">" + String.valueOf(penalty) + "</font>");
		}
		else
		{
			msg = getString(R.string.confirm_new_game);
		}
		
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(parent);
		alertBuilder.setMessage(Html.fromHtml(msg)).setPositiveButton(getString(R.string.yes), dialogListener)
			  .setNegativeButton(getString(R.string.no), dialogListener);
		alertBuilder.show();
	}
	
	/**
	 * Needs parent to be set. Falls back to a fresh DefaultGameSettings when none is stored for
	 * this account and mode.
	 */
	public void refreshSettings()
	{
		this.settings = GlobalSettings.getInstance().getDefaultGameSettings(parent.getAccountName(), mode);
		if (this.settings == null) this.settings = new DefaultGameSettings();
	}
	
	/**
	 * Signed out, the ranked controls are disabled and the settings are forced to custom. Signed
	 * in, the scores show "..." when the cached score belongs to an account other than the current
	 * one.
	 */
	public void refreshViews()
	{
		//Setup status display
		if (parent.isSignedIn())
		{
			String scoreStr, topScoreStr;
			if (parent.getAccountName().equals(Score.getAccountId()))
			{
				scoreStr = String.valueOf(Score.getPlayersScore(mode));
				topScoreStr = String.valueOf(Score.getBestScore(mode));
			}
			else
			{
				scoreStr = "...";
				topScoreStr = "...";
			}
			
			this.score.setText(this.getString(R.string.score) + ": " + scoreStr);
			this.rankedGameBtn.setEnabled(true);
			this.rankedCustomSwitch.setEnabled(true);
			// The button that is not active gets the underline, so it reads as a link to switch
			// to.
			this.rankedGameBtn.setPaintFlags(Paint.ANTI_ALIAS_FLAG | (settings.isRankedGame() ? 0 : Paint.UNDERLINE_TEXT_FLAG));
			this.customGameBtn.setPaintFlags(Paint.ANTI_ALIAS_FLAG | (settings.isRankedGame() ? Paint.UNDERLINE_TEXT_FLAG : 0));
			this.score.setVisibility(TextView.VISIBLE);
			this.leaderboardsButton.setVisibility(Button.VISIBLE);
			this.topScore.setText(this.getString(R.string.my_best_score) + ": " + topScoreStr);
			this.topScore.setVisibility(TextView.VISIBLE);
			this.notLoggedText.setVisibility(TextView.GONE);
		}
		else
		{
			this.rankedGameBtn.setEnabled(false);
			this.rankedCustomSwitch.setEnabled(false);
			this.rankedGameBtn.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			this.customGameBtn.setPaintFlags(Paint.ANTI_ALIAS_FLAG);
			this.score.setVisibility(TextView.GONE);
			this.leaderboardsButton.setVisibility(Button.GONE);
			this.topScore.setVisibility(TextView.GONE);
			this.settings.setRankedGame(false);
			this.notLoggedText.setVisibility(TextView.VISIBLE);
		}
		
		//Setup board size radio butons
		switch (settings.getBoardSize())
		{
			case SMALL:
				this.bSizeSmall.setChecked(true);
				break;
			case MEDIUM:
				this.bSizeMed.setChecked(true);
				break;
			case LARGE:
				this.bSizeLarge.setChecked(true);
				break;
		}
		
		// The settings already hold this value, so the toggle listener returns early (after its
		// click sound).
		this.rankedCustomSwitch.setChecked(settings.isRankedGame());
		Button active = (settings.isRankedGame() ? rankedGameBtn : customGameBtn);
		Button inactive = (settings.isRankedGame() ? customGameBtn : rankedGameBtn);
		// Adds full alpha in the top byte; e.g. a colour 0x33AA33 becomes 0xFF33AA33.
		active.setTextColor((0xFF << 24) | FontAndColorManager.MINOR_HIGHLIGHT);
		// Opaque grey while enabled; alpha 0x88 (half transparent) when disabled, which happens
		// only when signed out.
		inactive.setTextColor(inactive.isEnabled() ? 0xFF888888 : 0x88888888);
		
		//Decide what is visible
		this.whitePicker.setVisibility(settings.isRankedGame() ? View.GONE : View.VISIBLE);
		this.blackPicker.setVisibility(settings.isRankedGame() ? View.GONE : View.VISIBLE);
		this.rankedPicker.setVisibility(settings.isRankedGame() ? View.VISIBLE : View.GONE);
		this.rankedGameDetails.setVisibility(settings.isRankedGame() ? TextView.VISIBLE : TextView.GONE);
		
		//Fill in values
		if (settings.isRankedGame())
		{
			// Minus one because the ranked picker omits the first player type.
			this.rankedPicker.setSelectedItem(settings.getRankedOpponent().ordinal() - 1);
			updateRankedData();
		}
		else
		{
			this.whitePicker.setSelectedItem(settings.getWhitePlayer().ordinal());
			this.blackPicker.setSelectedItem(settings.getBlackPlayer().ordinal());
		}
	}
	
	/**
	 * In a ranked game the human takes the colour stored in the settings and the chosen opponent
	 * takes the other. flipColor then switches it, so the next ranked game gives the human the
	 * other colour.
	 */
	private void startNewGame()
	{
		PlayerType w, b;
		if (settings.isRankedGame())
		{
			if (settings.isHumanWhite())
			{
				w = PlayerType.HUMAN;
				b = settings.getRankedOpponent();
			}
			else
			{
				w = settings.getRankedOpponent();
				b = PlayerType.HUMAN;
			}
			
			settings.flipColor();
		}
		else
		{
			w = settings.getWhitePlayer();
			b = settings.getBlackPlayer();
		}
		
		SettingsStorage.storeGamePrefs(mode, parent.getAccountName());
		
		// Black is passed before white.
		GameControl.createNewGame(b, w, mode, settings.getBoardSize(), settings.isRankedGame(), parent.getAccountName());
		
		// Records both player types as metadata, keyed by colour.
		BugHandleMetadata.put("Black", b);
		BugHandleMetadata.put("White", w);
		
		Map<String, String> gamePlayParams = new HashMap<String, String>();
		gamePlayParams.put("mode", mode.toString());
		gamePlayParams.put("type", (settings.isRankedGame() ? "Ranked" : "Custom"));
		// Logs a timed analytics event carrying the mode and whether the game is ranked or custom.
		FlurryAgent.logEvent("Gameplay", gamePlayParams, true);
		
		parent.switchToGameWindow();
	}
	
	@Override
	public void onResume()
	{
		// Reloads settings and then redraws; refreshViews reads the settings object, so this order
		// matters.
		super.onResume();
		this.refreshSettings();
		this.refreshViews();
	}
	
	/**
	 * Fortify mode shows the two fort icons and hides the draw caption. The three captions give
	 * the reward for a win, loss and draw from mode, board size and opponent. The colour icon and
	 * text show which colour the human plays in the next ranked game.
	 */
	private void updateRankedData()
	{
		iconFortPlus.setVisibility((mode == GameMode.FORTIFY ? ImageView.VISIBLE : ImageView.GONE));
		iconFortMinus.setVisibility((mode == GameMode.FORTIFY ? ImageView.VISIBLE : ImageView.GONE));
		drawCap.setVisibility(mode == GameMode.FORTIFY ? TextView.GONE : TextView.VISIBLE);
		
		this.winCap.setText(Score.getRewardAsString(mode, settings.getBoardSize(), settings.getRankedOpponent(), Score.Result.WIN, getResources()));
		this.lossCap.setText(Score.getRewardAsString(mode, settings.getBoardSize(), settings.getRankedOpponent(), Score.Result.LOSS, getResources()));
		this.drawCap.setText(Score.getRewardAsString(mode, settings.getBoardSize(), settings.getRankedOpponent(), Score.Result.DRAW, getResources()));
		
		this.rankedColorIcon.setImageResource(settings.isHumanWhite() ? R.drawable.white_menu : R.drawable.black_menu);
		this.rankedColorText.setText(settings.isHumanWhite() ? R.string.play_as_white : R.string.play_as_black);
		this.rankedColorText.setTextColor(settings.isHumanWhite() ? 0xFFCCCCCC : 0xFF666666);
	}
}
