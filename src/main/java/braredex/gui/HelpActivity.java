/*
 * Shows a portrait-only, paged tutorial screen with either the game rules or the score-counting
 * explanation, chosen by the boolean "rules" intent extra. onCreate sets up the layout, the
 * caption font and the previous/next buttons. onStart picks the image, video and text arrays for
 * the chosen mode and draws the current page. Both buttons only shift currPage and call
 * displayCurrentPage, which clamps the index, shows either a looping video or a static image,
 * turns marker characters in the page text into HTML and updates the "page n/total" caption. The
 * arrays of one mode are indexed together by page, so the text array needs at least as many
 * entries as contentRes.
 */
package braredex.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.Arrays;

import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.ImageLoader;
import braredex.platformSpecific.SoundPlayer;
import braredex.score.Score;

/**
 * External help activity.
 */
public class HelpActivity extends Activity {

    /** Page content resources (rules) */
    private static final int      CONTENT_RULES[] = new int[] {
        R.drawable.tutorial1, R.drawable.tutorial2, R.drawable.tutorial3, R.drawable.tutorial4,
        R.drawable.tutorial5, R.drawable.tutorial6, R.drawable.tutorial6b, R.drawable.tutorial7,
        R.drawable.tutorial8, R.drawable.tutorial9, R.drawable.tutorial10, R.drawable.tutorial_intermezzo,
        R.drawable.tutorial11, R.drawable.tutorial12, R.drawable.tutorial13, R.drawable.tutorial14
    };
    /** Page video resources */
    private static final int      VIDEOS_RULES[] = new int[] {
        0, R.raw.tutorial2vid, 0, 0,
        R.raw.tutorial5vid, R.raw.tutorial6vid, R.raw.tutorial6bvid, 0,
        0, R.raw.tutorial9vid, 0, 0,
        0, 0, 0, 0
    };

    /** Page content resources (score) */
    private static final int      CONTENT_SCORE[] = new int[] {
        R.drawable.score_tutorial_intro, R.drawable.score_tutorial_1, R.drawable.score_tutorial_2,
        R.drawable.score_tutorial_3, R.drawable.undo_3, R.drawable.score_tutorial_4,
        R.drawable.mode_standart, R.drawable.mode_fort, R.drawable.mode_blind
    };

    /** Whether we are looking at rules or score */
    private boolean               rules;
    /** Currently selected page */
    private int                   currPage        = 0;
    /** Page content resources (rules or score) */
    private int                   contentRes[];
    /** Page video resources (rules or score) */
    private int[]                 videoRes;
    /** Page texts */
    private String[]              texts;

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        // Init
        setContentView(R.layout.help);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // always in portrait mode!
        // The hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHandler.init(HelpActivity.this);
        MenuBackground.apply(getWindow()); // setup background
        // title
        final TextView pageCaption = (TextView) findViewById(R.id.pageCaption);
        // Converts a 44 dp caption height to pixels; at density 2.0 this gives 88 px.
        final int capHeight = Math.round(44 * getResources().getDisplayMetrics().density);
        FontAndColorManager.prepareComponentFont(pageCaption, capHeight, 1f, true);
        // buttons
        final Button prev = (Button) findViewById(R.id.prevButton);
        final Button next = (Button) findViewById(R.id.nextButton);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sound
                SoundPlayer.playSound("click");
                // Code
                currPage--;
                displayCurrentPage();
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Sound
                SoundPlayer.playSound("click");
                // Code
                currPage++;
                // Past the last page the index is pulled back to contentRes.length - 1 by
                // displayCurrentPage.
                displayCurrentPage();
            }
        });
        // text font
        final TextView textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(FontAndColorManager.getStandartFont(), Typeface.NORMAL);
    }

    /** Displays current page contents (text, video, image) */
    private void displayCurrentPage() {
        // Code
        if (currPage < 0)
            currPage = 0;
        // Clamps to the last page; the rules mode has 16 pages, so an index of 16 becomes 15.
        if (currPage >= contentRes.length)
            currPage = contentRes.length - 1;
        // Do
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Jumps back to the top so a new page never opens scrolled halfway down the previous
        // page's text.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        final VideoView videoView = (VideoView) findViewById(R.id.videoView);
        final ImageView imageView = (ImageView) findViewById(R.id.imageView);
        final TextView textView = (TextView) findViewById(R.id.textView);
        final TextView pageCaption = (TextView) findViewById(R.id.pageCaption);
        final Button prev = (Button) findViewById(R.id.prevButton);
        final Button next = (Button) findViewById(R.id.nextButton);
        // buttons and video
        videoView.setVisibility(videoRes[currPage] != 0 ? View.VISIBLE : View.GONE);
        imageView.setVisibility(videoRes[currPage] == 0 ? View.VISIBLE : View.GONE);
        // Prev is hidden on the first page and Next on the last, so a button press cannot leave
        // the range shown in the caption.
        prev.setVisibility(currPage == 0 ? View.GONE : View.VISIBLE);
        next.setVisibility(currPage == contentRes.length - 1 ? View.GONE : View.VISIBLE);
        // text
        String text = texts[currPage];
        // HTML changes: ^ - newline, [ ] - bold, color
        text = text.replace("^", "<br/><br/>");
        // A page string such as "[Tip]" becomes "<b><font color=\"#AADA16\">Tip</font></b>"; each
        // "^" becomes two line breaks.
        text = text.replace("[", "<b><font color=\"#AADA16\">");
        text = text.replace("]", "</font></b>");
        // In score mode, pages 6 and 8 hold the mode_standart and mode_blind images, so only those
        // pages get the AI score list.
        if (!rules && (currPage == 6 || currPage == 8)) {
            // score pages of standard and blind mode: append AI results
            final StringBuilder sb = new StringBuilder("<br/>");
            // AI names are looked up by enum ordinal, so the player_types array must list names in
            // PlayerType order, HUMAN included.
            final String aiNames[] = getResources().getStringArray(R.array.player_types);
            for (final PlayerType aiType : PlayerType.values()) {
                if (aiType != PlayerType.HUMAN)
                    sb.append("<br/>").append(aiNames[aiType.ordinal()]).append(": ").
                            append(Score.getAIScore(currPage == 6 ? GameMode.STANDART : GameMode.BLIND, aiType));
            }
            text = text + sb.toString();
        }
        // The extra trailing break leaves a blank line under the last paragraph inside the scroll
        // view.
        textView.setText(Html.fromHtml(text + "<br/>"));
        // title
        final String pageCapText = getString(R.string.page) + " " + (currPage + 1) + "/" + contentRes.length;
        // For the third of nine score pages the caption reads the localized "page" word followed
        // by "3/9".
        pageCaption.setText(pageCapText.toCharArray(), 0, pageCapText.length());
        // videos
        Log.d("braredex", "videos: " + Arrays.toString(videoRes));
        // The video URI is built from the package name and the raw resource id of the current
        // page.
        if (videoRes[currPage] != 0) {
            videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoRes[currPage]));
            // Playback starts only once the player is prepared, and looping keeps the clip
            // repeating while the page stays open.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    mp.setLooping(true);
                    videoView.start();
                }
            });
            // On a playback error the page falls back to its still image; returning true reports
            // the error as handled.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                    // on video error, show image instead
                    videoView.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    // currPage is read when the error fires, so the image comes from whichever
                    // page is current at that moment.
                    imageView.setImageBitmap(ImageLoader.loadImg(contentRes[currPage], true).getImg());
                    Log.d("braredex", "video error: " + what + " " + extra);
                    return true;
                }
            });
        }
        // image
        else
            imageView.setImageBitmap(ImageLoader.loadImg(contentRes[currPage], true).getImg());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHandler.onStart(HelpActivity.this);
        // Init
        rules = getIntent().getBooleanExtra("rules", true);
        contentRes = rules ? CONTENT_RULES : CONTENT_SCORE;
        if (rules)
            videoRes = VIDEOS_RULES;
        else {
            // Score pages have no videos: a zero-filled array of the same length makes every page
            // show its image.
            videoRes = new int[contentRes.length];
            Arrays.fill(videoRes, 0);
        }
        // onStart runs each time the activity becomes visible, so the arrays are reselected and
        // the page redrawn with the retained currPage.
        texts = getResources().getStringArray(rules ? R.array.help_texts : R.array.help_texts_score);
        // Do
        displayCurrentPage();
    }

    @Override
    protected void onStop() {
        // Pairs with the ActivityHandler.onStart call made in onStart.
        super.onStop();
        // Common
        ActivityHandler.onStop(HelpActivity.this);
    }
}
