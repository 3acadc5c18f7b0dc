/*
 * Checks that the info screen shows "Version " followed by the package's version name, shows text
 * with no '^' or '[' markup left, and finishes when OK is pressed.
 */
package braredex.gui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {
	@Test
	public void showsVersionAndMarkedUpText() throws Exception {
		Activity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
		// The expected version is read from the package manager rather than written into the test.
		String version = info.getPackageManager().getPackageInfo(info.getPackageName(), 0).versionName;
		assertEquals("Version " + version, ((TextView)info.findViewById(R.id.version)).getText().toString());
		String text = ((TextView)info.findViewById(R.id.textView)).getText().toString();
		assertFalse(text.contains("^") || text.contains("["));
		info.findViewById(R.id.okButton).performClick();
		assertTrue(info.isFinishing());
	}
}
