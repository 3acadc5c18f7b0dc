/*
 * Shows an animated end-of-game score breakdown. onStart reads the results from the launching
 * intent, hides every summary row and the OK button, then starts a background thread running
 * run(). That thread sleeps between steps and posts CaptionUpdateThread and ValueUpdateThread
 * tasks to the main looper, so each row appears and its number counts up in turn. The last step
 * reveals the OK button, which closes the screen, and onStop interrupts the thread to end the
 * sequence early.
 */
package braredex.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import braredex.gui.util.AdHelper;
import braredex.gui.util.MenuBackground;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.FontAndColorManager;
import braredex.score.Score.Result;

public class ScoreSummaryActivity extends Activity implements Runnable {
	/**
	 * DELAY_ITEM is the pause in milliseconds before revealing the next row, and DELAY_NUM_ROLL is
	 * the pause between single steps of a counting number.
	 */
	private static final int DELAY_ITEM = 150;
	private static final int DELAY_NUM_ROLL = 10;
	private int score, base, undosSpent, undoModif, totalChange, best, fortDiff;
	private Result result;
	private boolean suddenDeath, fortMode;
	/**
	 * Rows by index are 0 base score, 1 undo penalty, 2 sudden death multiplier, 3 total change, 4
	 * score and 5 best score. ValueUpdateThread formats and colours values by these indices.
	 */
	private View[] summaryLines = new View[6];
	private AdView adView;
	private Button okButton;
	private Thread thread;
	private TextView getLineCaption(int line){
		return (TextView)summaryLines[line].findViewById(R.id.caption);
	}
	private TextView getLineValue(int line){
		return (TextView)summaryLines[line].findViewById(R.id.value);
	}
    @Override
	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.score_summary);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        MenuBackground.apply(getWindow());
		ActivityHandler.init(this);
        TextView title = (TextView)findViewById(R.id.scoreTitle);
        title.setTypeface(FontAndColorManager.getDecoratedFont());
        summaryLines[0] = findViewById(R.id.line1);
        summaryLines[1] = findViewById(R.id.line2);
        summaryLines[2] = findViewById(R.id.line3);
        summaryLines[3] = findViewById(R.id.line_total);
        summaryLines[4] = findViewById(R.id.line_score);
        summaryLines[5] = findViewById(R.id.line_best);
        // Breakdown rows 0 to 2 use the standard font, while total, score and best (rows 3 to 5)
        // use the decorated font, and score and best are enlarged below.
        for (int i = 0; i < 3; i++){
        	getLineCaption(i).setTypeface(FontAndColorManager.getStandartFont());
        	getLineValue(i).setTypeface(FontAndColorManager.getStandartFont());
        }
        for (int i = 3; i < 6; i++){
        	getLineCaption(i).setTypeface(FontAndColorManager.getDecoratedFont());
        	getLineValue(i).setTypeface(FontAndColorManager.getDecoratedFont());
        }
        getLineCaption(4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        getLineValue(4).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
        getLineCaption(5).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        getLineValue(5).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        okButton = (Button)findViewById(R.id.okButton);
        // Converts 48 density-independent pixels to physical pixels, e.g. 96 at density 2.0.
        int btnHeight = Math.round(48*getResources().getDisplayMetrics().density);
        FontAndColorManager.prepareComponentFont(okButton, btnHeight);
        okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        adView = (AdView)findViewById(R.id.ad);
		adView.loadAd(AdHelper.getAdRequest(this));
	}
    @Override
    protected void onStart(){
    	super.onStart();
        ActivityHandler.onStart(this);
        
        Intent intent = getIntent();
		score = intent.getIntExtra("score", 0);
		base = intent.getIntExtra("base", 0);
		undosSpent = intent.getIntExtra("undoSpent", 0);
		undoModif = intent.getIntExtra("undoModif", 0);
		suddenDeath = intent.getBooleanExtra("suddenDeath", false);
		totalChange = intent.getIntExtra("totalChange", 0);
		fortMode = intent.getBooleanExtra("fortMode", false);
		fortDiff = intent.getIntExtra("fortDiff", 0);
		best = intent.getIntExtra("prevBest", 0);
		// The extra holds a Result ordinal, so a missing extra yields index 0, the first constant.
		result = Result.values()[intent.getIntExtra("result", 0)];
		
		// Every row starts invisible so run() can reveal them one at a time. Rows that do not
		// apply are set to GONE so they take no space.
		for (int i = 0; i < 6; i++){
			getLineCaption(i).setVisibility(View.INVISIBLE);
			getLineValue(i).setVisibility(View.INVISIBLE);
		}
		if (!suddenDeath)
			summaryLines[2].setVisibility(View.GONE);
		if (base <= 0)
			summaryLines[1].setVisibility(View.GONE);
		okButton.setVisibility(View.INVISIBLE);
		
		// A new thread on each start replays the whole sequence from the beginning, since onStop
		// interrupts the previous one.
		thread = new Thread(this);
		thread.start();
    }
    @Override
    protected void onStop(){
    	super.onStop();
        ActivityHandler.onStop(this);
        // The interrupt wakes run() from a sleep and ends it silently, but updates already posted
        // to the main looper still run.
        thread.interrupt();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	adView.resume();
    }

    @Override
    protected void onPause() {
    	adView.pause();
        super.onPause();
    }
    int getColorByVal(int val){
    	// Positive values use the highlight colour and zero uses the light text colour, both with
    	// alpha forced to opaque. Negative values are red.
    	return val > 0 ? FontAndColorManager.MINOR_HIGHLIGHT | 0xFF000000 : val < 0 ? Color.RED : FontAndColorManager.LIGTH_TEXT_COLOR | 0xFF000000;
    }
    void setValColor(int index, int val){
    	getLineValue(index).setTextColor(getColorByVal(val));
    }
    
	private void displayVal(int line, int val, int preMul){
        // run() works off the UI thread, so view changes are posted to the main looper instead of
        // being made directly.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ValueUpdateThread(line, val, preMul));
    }
	private void displayVal(int line, int val){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ValueUpdateThread(line, val, 0));
	}
    private void displayCaption(int line, String text){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CaptionUpdateThread(line, text + ":"));
	}

	@Override
	public void run() {
		try {
			int dispVal;
			int resId = 0;
			switch(result){
			case WIN:
				resId  = R.string.win;
				break;
			case LOSS:
				resId  = R.string.loss;
				break;
			case DRAW:
				resId  = R.string.draw;
				break;
			}
			StringBuilder bldr = new StringBuilder(getString(R.string.base_score));
			bldr.append(" (");
			if (fortMode && result != Result.DRAW)
				bldr.append(getString(R.string.difference)).append(" ").append(fortDiff);
			else
				bldr.append(getString(resId).toLowerCase());
			bldr.append(")");
			displayCaption(0, bldr.toString());
			Thread.sleep(DELAY_ITEM);
			dispVal = 0;
			// Counts from 0 toward base one step per frame and stops one step past base, so base
			// shows last. For example, base 3 shows 0, 1, 2, 3 and stops at 4. With base 0 the
			// step is 0, so 0 shows once and the loop ends.
			do {
				Thread.sleep(DELAY_NUM_ROLL);
				// In fort mode outside a draw, the value gets a multiplier of the absolute
				// difference, e.g. "+2×3".
				if (fortMode && result != Result.DRAW)
					displayVal(0, dispVal, Math.abs(fortDiff));
				else
					displayVal(0, dispVal);
				dispVal += Math.signum(base);
			} while (dispVal != (base + Math.signum(base)));
			Thread.sleep(DELAY_ITEM);
			displayCaption(1, getString(R.string.undo) + " (" + undosSpent + ")");
			if (undoModif == 0)
				displayVal(1, 0);
			else {
				Thread.sleep(DELAY_ITEM);
				// Counts down from 0 to a negative modifier, e.g. -3 shows "-", "-1%", "-2%",
				// "-3%", because 0 on this row renders as a dash.
				for (int i = 0; i >= undoModif; i--){
					displayVal(1, i);
					Thread.sleep(DELAY_NUM_ROLL);
				}
			}
			Thread.sleep(DELAY_ITEM);
			if (suddenDeath){
				displayCaption(2, getText(R.string.sudden_death).toString());
				// The sudden death row always shows a fixed ×2.
				displayVal(2, 2);
				Thread.sleep(DELAY_ITEM);
			}
			
			displayCaption(3, getString(R.string.total));
			Thread.sleep(DELAY_ITEM);
			dispVal = 0;
			do {
				Thread.sleep(DELAY_NUM_ROLL);
				displayVal(3, dispVal);
				dispVal += Math.signum(totalChange);
			} while (dispVal != (totalChange + Math.signum(totalChange)));
			Thread.sleep(DELAY_ITEM);
			
			displayCaption(4, getString(R.string.score));
			displayVal(4, score);
			displayCaption(5, getString(R.string.my_best_score));
			displayVal(5, best);
			Thread.sleep(DELAY_ITEM);
			// Starts from the previous score and steps by the sign of totalChange until one step
			// past score + totalChange. The best row follows whenever the rolling value exceeds
			// best. The dispVal > -1 test stops a falling count at 0, e.g. score 3 with change -5
			// shows 3, 2, 1, 0.
			dispVal = score;
			do {
				Thread.sleep(DELAY_NUM_ROLL);
				displayVal(4, dispVal);
				if (dispVal > best)
					displayVal(5, dispVal);
				dispVal += Math.signum(totalChange);
			} while ((dispVal != (score + totalChange + Math.signum(totalChange))) && (dispVal > -1));
			Thread.sleep(DELAY_ITEM);
			
			Handler handler = new Handler(Looper.getMainLooper());
			// The OK button is revealed only when the sequence runs to its end, and an interrupt
			// skips this step.
			handler.post(new Runnable() {
				@Override
				public void run() {
					okButton.setVisibility(View.VISIBLE);
				}
			});
		} catch (InterruptedException e) {
		}
	}
	/**
	 * Posted to the main looper to set a row's caption text and make it visible.
	 */
	private class CaptionUpdateThread implements Runnable {
		private int line;
		private String text;
		public CaptionUpdateThread(int line, String text) {
			this.line = line;
			this.text = text;
		}
		@Override
	    public void run() {
			TextView view = getLineCaption(line);
	        synchronized (view) {
				view.setText(text);
				view.setVisibility(View.VISIBLE);
	        }
	    }
	}
	/**
	 * Formats a value for its row and sets its colour. Rows 0, 1 and 3 gain a "+" when positive,
	 * row 2 a "×" prefix, row 1 a "%" suffix, and a non-zero preMul a "×preMul" suffix. Row 1
	 * shows 0 as "-".
	 */
	private class ValueUpdateThread implements Runnable {
		private int line, val, preMul;
		public ValueUpdateThread(int line, int val, int preMul) {
			this.line = line;
			this.val = val;
			this.preMul = preMul;
		}
		@Override
	    public void run() {
			TextView view = getLineValue(line);
	        synchronized (view) {
	        	if ((line == 1) && (val == 0))
		        	view.setText("-");
		        else {
		        	StringBuilder text = new StringBuilder();
		        	if (line == 2)
		        		text.append("×");
		        	if ((line != 2) && (line < 4) && (val > 0))
		        		text.append("+");
		        	text.append(val);
		        	if (line == 1)
		        		text.append("%");
		        	if (preMul != 0)
		        		text.append("×").append(preMul);
		        	view.setText(text.toString());
		        }
				view.setVisibility(View.VISIBLE);
				// Score and best are coloured by their change from the starting value, so best
				// shows the highlight colour only once it is surpassed. Other rows are coloured by
				// the sign of the value itself.
				if (line == 4)
					val -= score;
				if (line == 5)
					val -= best;
				setValColor(line, val);
	        }
	    }
	}
}
