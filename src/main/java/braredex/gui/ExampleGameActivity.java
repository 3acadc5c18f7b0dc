package braredex.gui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BackupPackage;
import braredex.game.model.CellPosition;
import braredex.game.model.Turn;
import braredex.graphics.BasicGameRenderer;
import braredex.graphics.GameRenderer;
import braredex.graphics.animation.AnimationPlayer;
import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.DeviceSpecs;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.SoundPlayer;
import braredex.util.BugHandleMetadata;

/**
 * Screen that presents an example game.
 *
 */
public class ExampleGameActivity extends Activity {

    /**
     * Each entry is a turn in text form: first char 'W' marks white, the token value starts at
     * index 6, "->" separates it from the target cell, and optional "|" sections follow.
     */
    private String[] turns;
    /**
     * Indexed in parallel with turns, so it needs at least as many entries as turns.
     */
    private String[] comments;//tooltips for each turn
    /**
     * Serializes the pop-and-restore of the backup during a step back.
     */
    private final Object UNDO_LOCK = new Object();

    private TextView pageCaption;//text that displays what game page it is
    private TextView textView;//text that describes the turn
    private GameView gameView;
    private GameControl gc;
    private Button prevBtn, nextBtn;
    /**
     * Index into turns; -1 until the first displayTurn(true) moves it to 0.
     */
    private int currTurn;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ex_game);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHandler.init(this);

        MenuBackground.apply(getWindow());

        //get screen properties
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        /* Set up game view */
        gameView = (GameView) findViewById(R.id.gameView);
        //calculate the height for the game view:
        //15/14*width on small screens, 20/19*width otherwise
        final ViewGroup.LayoutParams params = gameView.getLayoutParams();
        // Float division keeps the fraction before rounding, e.g. width 720 gives 758 normally
        // (720*20/19) or 771 on small screens (720*15/14).
        params.height = Math.round(DeviceSpecs.hasSmallScreen()
                ? (dm.widthPixels * 15/14.0f) : (dm.widthPixels * 20/19.0f));
        gameView.setLayoutParams(params);
        gc = gameView.getExampleGameControl();
        // Set once per game, not in onStart: coming back goes on from the turn shown.
        currTurn = -1;

        /* Set up text view(describes the turn) */
        textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(FontAndColorManager.getStandartFont(), Typeface.NORMAL);
        
        /* Set up page caption */
        pageCaption = (TextView) findViewById(R.id.pageCaption);
        //get optimal height
        final int capHeight = Math.round(44.0f * getResources().getDisplayMetrics().density);
        FontAndColorManager.prepareComponentFont(pageCaption, capHeight, 1.0f, true);

        /* Set up previous button */
        prevBtn = (Button) findViewById(R.id.prevButton);
        /* Set up next button */
        nextBtn = (Button) findViewById(R.id.nextButton);

        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundPlayer.playSound("click");
                // Stepping is ignored while a turn is still being played, so two runner threads
                // never overlap; index 0 has nothing to undo.
                if (!gc.isTurnInProgress() && currTurn != 0) {
                    displayTurn(false);
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SoundPlayer.playSound("click");
                // Same guard on the last turn keeps currTurn inside turns.
                if (!gc.isTurnInProgress() && currTurn != turns.length - 1) {
                    displayTurn(true);
                }
            }
        });
    }

    /**
     *
     * @param s string of format: column letter followed by row number
     * @return cell position to which coordinates string points
     */
    private CellPosition parseCellPosition(String s) {
        // 'A' maps to column 0 and rows count from the bottom: "A14" is (0,0), "C1" is row 13,
        // column 2. Input is not validated; a bad number throws NumberFormatException.
        final int col = s.charAt(0) - 'A';
        final int row = 14 - Integer.parseInt(s.substring(1));
        return new CellPosition(row, col);
    }

    /**
     *
     * @param next true if should display the next turn,
     *             false if should display previous
     */
    public synchronized void displayTurn(boolean next) {
        // Step first, then clamp into [0, turns.length - 1].
        currTurn += next ? 1 : -1;

        if (currTurn < 0) {
            currTurn = 0;//paying only to avoid exception
        }

        if (currTurn >= turns.length) {
            currTurn = turns.length - 1;//paying only to avoid exception
        }

        /* hide prev.btn on the first turn */
        prevBtn.setVisibility((currTurn == 0) ? View.INVISIBLE : View.VISIBLE);
        /* hide next.btn on the last turn */
        nextBtn.setVisibility((currTurn == turns.length - 1) ? View.INVISIBLE : View.VISIBLE);

        // Two entries are popped, the turn being left and the turn at the new currTurn, because
        // that turn is played again below.
        if (!next) {
            synchronized (UNDO_LOCK) {
                /* undo move */
                final BackupPackage bp = gc.getBackupPackage();
                bp.popTurn();
                bp.popTurn();
                gc.restoreInstance(bp);
            }
        }

        //parse the turn in textual notation
        String turn = turns[currTurn];
        List<List<CellPosition>> ambigPicks = new ArrayList<List<CellPosition>>();
        List<CellPosition> highlight = new ArrayList<CellPosition>();

        //Here we determine the ambiguous cell picks and highlights during the turn if any
        if (turns[currTurn].contains("|")) {
            String[] ambigParse = turn.split("\\|");
            turn = ambigParse[0];//actual turn (everything that goes before vertical line)
            for (int i = 1; i < ambigParse.length; i++) {
                if (ambigParse[i].startsWith("#")) {
                    highlight.add(parseCellPosition(ambigParse[i].substring(1)));
                } else {//cell pick
                    String[] cells = ambigParse[i].split("\\-");
                    List<CellPosition> pick = new ArrayList<CellPosition>();
                    // A pick must have at least 4 cells or this throws; extra cells are ignored.
                    for (int j = 0; j < 4; j++) {
                        pick.add(parseCellPosition(cells[j]));
                    }
                    ambigPicks.add(pick);
                }
            }
        }

        //parse actual turn
        final String[] turnParse = turn.split("\\-\\>");
        final boolean white = (turnParse[0].charAt(0) == 'W');
        // The token is negative for black.
        int tkn = Integer.parseInt(turnParse[0].substring(6));
        if (!white) {
            tkn = -tkn;
        }

        //Interrupt animation. If we now call playing a turn while
        //animation is running, it may show unpredictable results.
        AnimationPlayer.getInstance().interrupt();
        textView.setText(comments[currTurn]);
        //set turn caption
        pageCaption.setText(getString(R.string.turn) + " " + (currTurn + 1));

        // Clear old highlights so the previous turn's marks do not linger.
        final GameRenderer gameRenderer = BasicGameRenderer.getInstance();
        gameRenderer.resetHighlights();
        //highlight the cells marked with '#'
        for (CellPosition hl : highlight) {
            gameRenderer.highlightCell(hl.row, hl.col);
        }

        final CellPosition cp = parseCellPosition(turnParse[1]);

        // Played off the UI thread; the button guards keep one runner at a time.
        AsyncTurnRunner trn = new AsyncTurnRunner(gc,
                new Turn(cp.row, cp.col, tkn), ambigPicks);
        (new Thread(trn)).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHandler.onStart(this);

        // Defaults to game 0 when no id is passed.
        final int gameId = getIntent().getIntExtra("gameId", 0);
        /* Add event tracking */
        final Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(gameId));
        // Timed event; it is ended in onStop.
        FlurryAgent.logEvent("Example game", params, true);

        final Resources res = getResources();

        //load example game file
        turns = res.getStringArray(res.getIdentifier("turns" + gameId,
                "array", getPackageName()));
        //load comments to the game
        comments = res.getStringArray(res.getIdentifier("comments" + gameId,
                "array", getPackageName()));

        final GlobalSettings settings = GlobalSettings.getInstance();
        BugHandleMetadata.put("SOUND",
                settings.isSoundEnabled() ? "ON" : "OFF");
        BugHandleMetadata.put("ANIMATION",
                settings.isAnimationEnabled() ? "ON" : "OFF");
        BugHandleMetadata.put("CONFIRMING",
                settings.isConfirmWithButtonEnabled() ? "button" : "2clicks");
        BugHandleMetadata.put("True color",
                GlobalSettings.getInstance().isTrueColorEnabled() ? "YES" : "NO");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the entries put in onStart.
        BugHandleMetadata.clear();
        /* Flurry tracks duration of a session */
        FlurryAgent.endTimedEvent("Example game");
        ActivityHandler.onStop(this);
    }

    

    /**
     * class that calls game control to play the turn.
     */
    private class AsyncTurnRunner implements Runnable {

        GameControl gc;
        Turn turn;
        List<List<CellPosition>> ambigPicks;

        /**
         * 
         * @param ambigPicks ambiguous cell picks during this turn, if any
         */
        public AsyncTurnRunner(GameControl gc, Turn turn, List<List<CellPosition>> ambigPicks) {
            this.gc = gc;
            this.turn = turn;
            this.ambigPicks = ambigPicks;
        }

        public void run() {
            gc.playTurn(turn, ambigPicks);
        }
    }
}
