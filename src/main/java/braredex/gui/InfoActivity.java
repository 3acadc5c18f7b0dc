/*
 * Shows the portrait-only about screen: a version line, formatted info text and an OK button that
 * closes the activity. The version name comes from the package manager. Marker characters in the
 * info string are rewritten into HTML spans, and the text font is chosen by the device language.
 */
package braredex.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SoundPlayer;

/**
 * Game information.
 */
public class InfoActivity extends Activity {

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Init
        setContentView(R.layout.info);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // always in portrait mode!
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHandler.init(InfoActivity.this);
        MenuBackground.apply(getWindow()); // setup background
        // version
        final TextView version = (TextView) findViewById(R.id.version);
        version.setTypeface(FontAndColorManager.getDecoratedFont());
        // Starts empty so the version line still reads as the label alone if the lookup fails; in
        // that case the view is also hidden.
        String v = "";
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (final PackageManager.NameNotFoundException e) {
            // cannot reach version
            version.setVisibility(View.GONE);
        }
        version.setText(getString(R.string.version) + " " + v);
        // text
        final TextView textView = (TextView) findViewById(R.id.textView);
        String text = getString(R.string.info);
        // HTML changes: ^ - newline, [ ] - bold, color
        text = text.replace("^", "<br/>");
        final String brownColor = "#A27653";
        // Double brackets must be replaced before single ones; otherwise "[[Title]]" would become
        // two nested plain spans instead of "<b><font
        // color=\"#A27653\"><big>Title</big></font></b>".
        text = text.replace("[[", "<b><font color=\"" + brownColor + "\"><big>");
        text = text.replace("[", "<b><font color=\"" + brownColor + "\">");
        text = text.replace("]]", "</big></font></b>");
        text = text.replace("]", "</font></b>");
        // After the text is set, devices whose ISO3 language is "rus" get the standard font, and
        // all others load magra.ttf from the assets.
        textView.setText(Html.fromHtml(text));
        // only for Russian we have to modify font
        if ("rus".equals(Locale.getDefault().getISO3Language()))
            textView.setTypeface(FontAndColorManager.getStandartFont());
        else
            textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/magra.ttf"));
        // exit button
        final Button ok = (Button) findViewById(R.id.okButton);
        final int btnHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        // The button font is sized from a 48 dp height converted to pixels.
        FontAndColorManager.prepareComponentFont(ok, btnHeight);
        // The click sound plays first, then finish closes this screen and returns to the one that
        // started it.
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sound
                SoundPlayer.playSound("click");
                // Code
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHandler.onStart(InfoActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Common
        ActivityHandler.onStop(InfoActivity.this);
    }
}
