/*
 * Builds the portrait-only help menu, with four example-game buttons and two buttons that open
 * HelpActivity for the rules or for score counting. Each example button is found through a
 * generated resource name. It gets its number appended to its label and starts ExampleGameActivity
 * with a "gameId" extra from 1 to EXAMPLE_COUNT. The rules and score buttons each reuse one
 * prebuilt Intent, and the two differ only in the boolean "rules" extra that HelpActivity reads in
 * onStart.
 */
package braredex.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SoundPlayer;

/** Help menu activity */
public class HelpMenuActivity extends Activity {

    /** Game examples amount */
    public static final int EXAMPLE_COUNT = 4;

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Init
        setContentView(R.layout.help_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // always in portrait mode!
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHandler.init(HelpMenuActivity.this);
        MenuBackground.apply(getWindow()); // setup background
        // help with menu title
        final TextView title = (TextView) findViewById(R.id.helpTitle);
        title.setTypeface(FontAndColorManager.getDecoratedFont());
        final TextView helpIntro = (TextView) findViewById(R.id.helpIntro);
        helpIntro.setTypeface(FontAndColorManager.getStandartFont());
        final TextView examplesIntro = (TextView) findViewById(R.id.examplesIntro);
        examplesIntro.setTypeface(FontAndColorManager.getStandartFont());
        // example buttons
        final int btnHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        final Button btnExamples[] = new Button[EXAMPLE_COUNT];
        // One Intent is shared by all example buttons; each click overwrites its "gameId" extra
        // before starting the activity.
        final Intent exampleIntent = new Intent(HelpMenuActivity.this, ExampleGameActivity.class);
        for (int i = 0; i < EXAMPLE_COUNT; i++) {
            // The id is one-based and held in a final local, so each listener captures its own
            // number rather than the loop counter.
            final int gameId = i + 1;
            // Views are looked up by name, "btnExample1" through "btnExample4", so the layout must
            // define one id per example up to EXAMPLE_COUNT.
            btnExamples[i] = (Button) findViewById(getResources()
                    .getIdentifier("btnExample" + gameId, "id", getPackageName()));
            FontAndColorManager.prepareComponentFont(btnExamples[i], btnHeight, 0.7f, false);
            // Appends the number to the label from the layout, so a label such as "Game " shows as
            // "Game 3" on the third button.
            btnExamples[i].setText(btnExamples[i].getText() + Integer.toString(gameId));
            btnExamples[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    SoundPlayer.playSound("click");
                    // Because the Intent is shared, the extra must be set on every click; the last
                    // value written is the one delivered.
                    exampleIntent.putExtra("gameId", gameId); // game ID
                    startActivity(exampleIntent);
                }
            });
        }
        // rules button
        final Button btnRules = (Button) findViewById(R.id.rulesButton);
        FontAndColorManager.prepareComponentFont(btnRules, btnHeight, 0.8f, false);
        final Intent helpIntent = new Intent(HelpMenuActivity.this, HelpActivity.class);
        // HelpActivity treats true as the rules tutorial, which is also its default when the extra
        // is missing.
        helpIntent.putExtra("rules", true); // rules
        btnRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                SoundPlayer.playSound("click");
                startActivity(helpIntent);
            }
        });
        // score rules button
        final Button btnScoreRules = (Button) findViewById(R.id.scoreRulesButton);
        FontAndColorManager.prepareComponentFont(btnScoreRules, btnHeight, 0.8f, false);
        final Intent scoreIntent = new Intent(HelpMenuActivity.this, HelpActivity.class);
        // False switches HelpActivity to the score-counting pages, which have no videos.
        scoreIntent.putExtra("rules", false); // score counting
        btnScoreRules.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                SoundPlayer.playSound("click");
                startActivity(scoreIntent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the ActivityHandler.onStop call made in onStop.
        ActivityHandler.onStart(HelpMenuActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Common
        ActivityHandler.onStop(HelpMenuActivity.this);
    }
}
