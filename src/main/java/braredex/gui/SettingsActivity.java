/*
 * Lets the user set animation, sound and turn confirmation through three pickers, each preset from
 * GlobalSettings. Confirm copies the picked indices back into GlobalSettings, stores them with
 * SettingsStorage.storeAppSettings and closes the screen. Cancel closes without writing anything,
 * so picker changes are discarded.
 */
package braredex.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import braredex.game.controller.GlobalSettings;
import braredex.gui.util.MenuBackground;
import braredex.gui.util.PickerParser;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;

public class SettingsActivity extends Activity{
    @Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.settings);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHandler.init(this);
        MenuBackground.apply(getWindow());
        final GlobalSettings gs = GlobalSettings.getInstance();
    	final PickerParser animation = new PickerParser(this, R.id.animation);
    	animation.setIconResource(R.drawable.anim);
    	animation.setCaptionResource(R.string.animation);
    	animation.setContentResource(R.array.enable_disable);
    	// Index 0 of the enable_disable list means enabled and index 1 means disabled, and the
    	// confirm handler reads it the same way.
    	animation.setSelectedItem(gs.isAnimationEnabled() ? 0 : 1);
    	final PickerParser sound = new PickerParser(this, R.id.sound);
    	sound.setIconResource(R.drawable.sound);
    	sound.setCaptionResource(R.string.sound);
    	sound.setContentResource(R.array.enable_disable);
    	sound.setSelectedItem(gs.isSoundEnabled() ? 0 : 1);
    	final PickerParser turnConfirm = new PickerParser(this, R.id.turnConfirming);
    	turnConfirm.setIconResource(R.drawable.turn_confirm);
    	turnConfirm.setCaptionResource(R.string.turn_confirm);
    	turnConfirm.setContentResource(R.array.turn_confirm_options);
    	// Here the mapping is reversed: index 1 selects confirming turns with a button and index 0
    	// turns that off.
    	turnConfirm.setSelectedItem(gs.isConfirmWithButtonEnabled() ? 1 : 0);
        int btnHeight = Math.round(48*getResources().getDisplayMetrics().density);

        TextView title = (TextView)findViewById(R.id.settingsTitle);
        title.setTypeface(FontAndColorManager.getDecoratedFont());
        // This is the three-letter ISO 639 code of the default locale. German and Russian get a
        // smaller font scale for both buttons, 0.8 and 0.7 instead of the usual 0.9.
        String lang = Locale.getDefault().getISO3Language();
        float btnScale = 0.9f;
        if ("deu".equals(lang))
        	btnScale = 0.8f;
        if ("rus".equals(lang))
        	btnScale = 0.7f;

        final Button cofirmButton = (Button)findViewById(R.id.confirmButton);
        FontAndColorManager.prepareComponentFont(cofirmButton, btnHeight, btnScale, false);
        final Button cancelButton = (Button)findViewById(R.id.cancelButton);
        FontAndColorManager.prepareComponentFont(cancelButton, btnHeight, btnScale, false);

        cofirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
            	// Values go into GlobalSettings before storeAppSettings runs, so the stored
            	// settings include this change.
            	SoundPlayer.playSound("click");
            	gs.setAnimationEnabled(animation.getSelectedItem() == 0);
            	gs.setSoundEnabled(sound.getSelectedItem() == 0);
            	gs.setConfirmWithButtonEnabled(turnConfirm.getSelectedItem() == 1);

            	SettingsStorage.storeAppSettings();

				finish();
			}
		});
        cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
            	// Closes without touching GlobalSettings, so the previous values stay in effect.
            	SoundPlayer.playSound("click");
				finish();
			}
		});
    }
    @Override
    protected void onStart(){
    	super.onStart();
        ActivityHandler.onStart(this);
    }
    @Override
    protected void onStop(){
    	super.onStop();
        ActivityHandler.onStop(this);
    }
}
