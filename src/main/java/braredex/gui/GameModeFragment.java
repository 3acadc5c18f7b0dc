/*
 * Builds the game-mode menu: three mode toggle buttons (standard, fortify, blind), an achievements
 * button and three help buttons. A mode button plays a click, asks the host MainMenuActivity to
 * switch its setup screen to that mode, and calls toggleButton so only that button stays checked.
 * The achievements button opens the achievements screen only when the activity's API client is
 * connected. Help buttons show one help page in a dialog. Every handler casts getActivity() to
 * MainMenuActivity, so the fragment must be hosted by one.
 */
package braredex.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

import braredex.game.model.GameMode;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;

/**
 * Fragment that displays game mode choice buttons
 *
 */
public class GameModeFragment extends Fragment {
	/**
	 * Filled in onCreateView and read by toggleButton. A call to toggleButton before the view
	 * exists finds no entries and checks nothing.
	 */
	private Map<GameMode, ToggleButton> modeButtons = new EnumMap<GameMode, ToggleButton>(GameMode.class);


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.game_mode, container, false);
		ToggleButton standartModeBtn = (ToggleButton) v.findViewById(R.id.btnStandartMode);
		modeButtons.put(GameMode.STANDART, standartModeBtn);
		standartModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				// The mode is switched before the buttons are re-toggled, so the setup screen and
				// the highlight both end on the mode just tapped.
				MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
				mainMenu.switchToGameSetup(GameMode.STANDART);
				toggleButton(GameMode.STANDART);
			}
		});
		ToggleButton fortModeBtn = (ToggleButton) v.findViewById(R.id.btnFortMode);
		modeButtons.put(GameMode.FORTIFY, fortModeBtn);
		fortModeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
				mainMenu.switchToGameSetup(GameMode.FORTIFY);
				toggleButton(GameMode.FORTIFY);
			}
		});
		
		
		ToggleButton blindModeBtn = (ToggleButton) v.findViewById(R.id.btnBlindMode);
		modeButtons.put(GameMode.BLIND, blindModeBtn);
		blindModeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
				mainMenu.switchToGameSetup(GameMode.BLIND);
				toggleButton(GameMode.BLIND);
			}
		});
		
		Button achieveButton = (Button) v.findViewById(R.id.btnAchievements);
		achieveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundPlayer.playSound("click");
				MainMenuActivity mainMenu = (MainMenuActivity) getActivity();
				GoogleApiClient apiClient = mainMenu.GetApiClient();
				// A missing client and a client that is not yet connected both lead to the sign-in
				// notice instead of the achievements screen.
				if (apiClient != null && apiClient.isConnected()) {
					Intent intent = Games.Achievements
							.getAchievementsIntent(apiClient);
					startActivityForResult(intent, 1);
				} else {
					AlertDialog.Builder msgDialog = new AlertDialog.Builder(
							mainMenu);
					msgDialog.setMessage(R.string.sign_in_to_enable_achievements);
					msgDialog.setNeutralButton(R.string.ok, null);
					msgDialog.show();
				}
			}
		});
		
		//get optimal button height
		final int btnHeight = Math.round(43.0f * getResources().getDisplayMetrics().density);
		//set font size
		final String lang = Locale.getDefault().getISO3Language();
		// The height is 43 dp in pixels, so at density 2.0 it is round(86.0) = 86 px. All four
		// buttons get the same height and scale so their text matches.
		float btnScale = 1.0f;
		//for languages with longer words, apply scaling here
		if ("deu".equals(lang)) {
			// "deu" is the ISO 639-2 code for German, whose longer words need the smaller 0.85
			// scale to fit.
			btnScale = 0.85f;
		}
		FontAndColorManager.prepareComponentFont(standartModeBtn, btnHeight, btnScale, false);
		FontAndColorManager.prepareComponentFont(fortModeBtn, btnHeight, btnScale, false);
		FontAndColorManager.prepareComponentFont(blindModeBtn, btnHeight, btnScale, false);
		FontAndColorManager.prepareComponentFont(achieveButton, btnHeight, btnScale, false);
		
		//highlight the button (select the game mode) if we are in tablet mode
		if (((MainMenuActivity) getActivity()).isTabletMode()) {
			// In tablet mode the mode saved in settings is preselected, using the same
			// single-selection logic as a tap.
			toggleButton(SettingsStorage.getPreferedMode());
		}
		
		// The numbers are indexes into the help_texts_score array, so pages 6, 7 and 8 describe
		// the three modes.
		v.findViewById(R.id.helpButtonStd).setOnClickListener(new TooltipBtnListener(6));
		v.findViewById(R.id.helpButtonFort).setOnClickListener(new TooltipBtnListener(7));
		v.findViewById(R.id.helpButtonBlind).setOnClickListener(new TooltipBtnListener(8));
		
		return v;
	}
	

	/**
	 * Highlights the chosen button.
	 *
	 * @param mode button to highlight
	 */
	public void toggleButton(GameMode mode) {
		// Walks every registered button and checks only the one whose key equals mode. A mode with
		// no button, or null, leaves all of them unchecked.
		for (Map.Entry<GameMode, ToggleButton> entry : modeButtons.entrySet()){
			final GameMode gameMode = entry.getKey();
			final ToggleButton toggleButton = entry.getValue();
			toggleButton.setChecked(gameMode == mode);
		}
	}

	
	/**
	 * Listener that displays tooltips
	 */
	private class TooltipBtnListener implements View.OnClickListener {

		private int helpPage;

		public TooltipBtnListener(int helpPage) {
			this.helpPage = helpPage;
		}

		@Override // implements View.OnClickListener
		public void onClick(View v) {
			SoundPlayer.playSound("click");
			final String[] helpPages = getResources().getStringArray(R.array.help_texts_score);
			// A help page must have at least three '^'-separated parts (title and two paragraphs),
			// or indexing paragraphs[2] throws.
			final String[] paragraphs = helpPages[helpPage].split("\\^");
			// Bold tags are stripped from the title because setTitle shows plain text. In the
			// body, square brackets mark bold text, so "[Goal] win" becomes "<b>Goal</b> win"
			// before Html.fromHtml renders it.
			String title = paragraphs[0].replace("<b>", "").replace("</b>", "");
			String text = (paragraphs[1] + "<br/><br/>" + paragraphs[2]).replace("[", "<b>").replace("]", "</b>");

			final AlertDialog.Builder msgDialog = new AlertDialog.Builder(getActivity());
			msgDialog.setTitle(title);
			msgDialog.setMessage(Html.fromHtml(text));
			msgDialog.setNeutralButton(R.string.ok, null);
			msgDialog.show();
		}
	}
}
