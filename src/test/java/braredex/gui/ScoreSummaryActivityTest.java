/*
 * Starts the score summary screen with the extras a finished game would pass, waits for its OK
 * button, then checks the caption and value of each line. The screen only shows the numbers it is
 * given: total and score are not derived from the other extras.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import braredex.score.Score;

@RunWith(RobolectricTestRunner.class)
public class ScoreSummaryActivityTest {
	private Activity summary;

	private String line(int id, int part) {
		return ((TextView)summary.findViewById(id).findViewById(part)).getText().toString();
	}

	@Test
	public void showsTheLinesItIsGiven() throws Exception {
		// The score line should read 100 + 8 = 108; since 108 beats prevBest 105, the best line
		// should read 108 too.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScoreSummaryActivity.class)
				.putExtra("score", 100).putExtra("base", 10).putExtra("undoSpent", 1).putExtra("undoModif", -5)
				.putExtra("totalChange", 8).putExtra("prevBest", 105).putExtra("result", Score.Result.WIN.ordinal());
		summary = Robolectric.buildActivity(ScoreSummaryActivity.class, intent).setup().get();
		View ok = summary.findViewById(R.id.okButton);
		// OK appears only later, so the loop sleeps and idles the main looper for up to 200 × 50
		// ms = 10 s before the visibility check decides.
		for (int i = 0; i < 200 && ok.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("Base score (win):", line(R.id.line1, R.id.caption));
		assertEquals("+10", line(R.id.line1, R.id.value));
		// undoSpent 1 and undoModif -5 give the second line "Undo (1):" and "-5%".
		assertEquals("Undo (1):", line(R.id.line2, R.id.caption));
		assertEquals("-5%", line(R.id.line2, R.id.value));
		// No third modifier was passed, so line3 is hidden.
		assertEquals(View.GONE, summary.findViewById(R.id.line3).getVisibility());
		assertEquals("+8", line(R.id.line_total, R.id.value));
		assertEquals("108", line(R.id.line_score, R.id.value));
		assertEquals("108", line(R.id.line_best, R.id.value));
	}
}
