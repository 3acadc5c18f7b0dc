/*
 * Checks that the help menu's buttons open the rules, the score rules and a numbered example game
 * with the right extras. It then pages each help activity forward to its end and back again. Each
 * page is compared with its string-array entry: the caption "page n/count", and text that starts
 * with the entry's part before '^', with brackets removed and parsed as HTML. The page shows
 * either the video view or an image with a drawable, as videoPages says. The score pages must list
 * the computer opponents' scores on the standard and blind pages but not on the page between them.
 */
package braredex.gui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.score.Score;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpMenuOpensRulesScorePagesAndExamples() {
		HelpMenuActivity menu = Robolectric.buildActivity(HelpMenuActivity.class).setup().get();
		TextView example3 = (TextView) menu.findViewById(R.id.btnExample3);
		assertEquals(menu.getString(R.string.example_game_no) + "3", example3.getText().toString());

		menu.findViewById(R.id.rulesButton).performClick();
		Intent rules = shadowOf(menu).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), rules.getComponent().getClassName());
		assertTrue(rules.getBooleanExtra("rules", false));
		menu.findViewById(R.id.scoreRulesButton).performClick();
		// The score button must send rules as false; the default of true makes a missing extra
		// fail.
		assertFalse(shadowOf(menu).getNextStartedActivity().getBooleanExtra("rules", true));
		example3.performClick();
		Intent example = shadowOf(menu).getNextStartedActivity();
		assertEquals(ExampleGameActivity.class.getName(), example.getComponent().getClassName());
		assertEquals(3, example.getIntExtra("gameId", 0));
	}

	/** Pages forward to the last page and back to the first, checking each page's caption, text and picture. */
	private HelpActivity pageThrough(boolean rules, int count, int[] videoPages) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("rules", rules);
		HelpActivity a = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		String[] texts = a.getResources().getStringArray(rules ? R.array.help_texts : R.array.help_texts_score);
		assertEquals(count, texts.length);
		View prev = a.findViewById(R.id.prevButton), next = a.findViewById(R.id.nextButton);
		for (int page = 1; page <= count; page++) {
			// binarySearch needs videoPages in ascending order, which both callers pass.
			assertPage(a, page, count, texts, Arrays.binarySearch(videoPages, page) >= 0);
			// prev is gone on the first page and next on the last.
			assertEquals(page == 1 ? View.GONE : View.VISIBLE, prev.getVisibility());
			assertEquals(page == count ? View.GONE : View.VISIBLE, next.getVisibility());
			if (page < count)
				next.performClick();
		}
		// Going back starts one page before the last, where the forward loop ended.
		for (int page = count - 1; page >= 1; page--) {
			prev.performClick();
			assertPage(a, page, count, texts, Arrays.binarySearch(videoPages, page) >= 0);
		}
		assertEquals(View.GONE, prev.getVisibility());
		return a;
	}

	private static void assertPage(HelpActivity a, int page, int count, String[] texts, boolean video) {
		assertEquals(a.getString(R.string.page) + " " + page + "/" + count,
				((TextView) a.findViewById(R.id.pageCaption)).getText().toString());
		// Only the text before the first '^' is compared, with '[' and ']' removed and HTML
		// parsed, as a prefix of what is shown.
		String first = texts[page - 1].split("\\^")[0].replace("[", "").replace("]", "");
		String shown = ((TextView) a.findViewById(R.id.textView)).getText().toString();
		assertTrue(shown, shown.startsWith(Html.fromHtml(first).toString()));
		// No raw '[' or '^' markup may be left in the shown text.
		assertFalse(shown, shown.contains("[") || shown.contains("^"));
		ImageView image = (ImageView) a.findViewById(R.id.imageView);
		assertEquals(video ? View.VISIBLE : View.GONE, a.findViewById(R.id.videoView).getVisibility());
		assertEquals(video ? View.GONE : View.VISIBLE, image.getVisibility());
		if (!video)
			assertNotNull(image.getDrawable());
	}

	@Test
	public void rulesPagesPageToTheLastAndBack() {
		pageThrough(true, 16, new int[] {2, 5, 6, 7, 10});
	}

	@Test
	public void scorePagesListTheComputerScoresOnStandardAndBlindPages() {
		HelpActivity a = pageThrough(false, 9, new int[0]);
		String[] names = a.getResources().getStringArray(R.array.player_types);
		View next = a.findViewById(R.id.nextButton);
		TextView text = (TextView) a.findViewById(R.id.textView);
		// pageThrough leaves page 1 shown, so each click reaches the page numbered by the loop.
		for (int page = 2; page <= 9; page++) {
			next.performClick();
			if (page < 7)
				continue;
			// Page 7 should list standard-mode scores and page 9 blind-mode scores, while page 8
			// lists none; for page 8 the standard line is built only to check that it is absent.
			GameMode mode = page == 7 ? GameMode.STANDART : page == 8 ? null : GameMode.BLIND;
			for (PlayerType ai : new PlayerType[] {PlayerType.COMPUTER_VERY_EASY, PlayerType.COMPUTER_VERY_HARD}) {
				// Each expected line is the player type's name taken by ordinal, a colon, a space
				// and the computer's score for that mode.
				String line = names[ai.ordinal()] + ": " + Score.getAIScore(mode != null ? mode : GameMode.STANDART, ai);
				assertEquals("page " + page, mode != null, text.getText().toString().contains(line));
			}
		}
	}
}
