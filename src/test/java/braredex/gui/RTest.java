/*
 * Checks every resource id generated by aapt against the committed R class. It reads
 * target/aapt/gen/R.java as text, walks each nested resource class except styleable, and looks up
 * each int constant by reflection on braredex.gui.R. The generated file must exist first, or
 * readAllBytes throws.
 */
package braredex.gui;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Every resource aapt generates has the value the committed R gives it (each shipped resource is pinned). */
public class RTest {

    @Test
    public void generatedIdsMatchCommittedR() throws Exception {
        String generated = new String(Files.readAllBytes(Paths.get("target/aapt/gen/R.java")), "UTF-8");
        // [^}]* stops at the first closing brace; styleable holds int[] initializers with braces
        // that this pattern cannot span, which is why it is skipped.
        Matcher type = Pattern.compile("static final class (\\w+) \\{([^}]*)\\}").matcher(generated);
        int count = 0;
        while (type.find()) {
            if (type.group(1).equals("styleable")) continue;
            Matcher entry = Pattern.compile("int (\\w+)=0x([0-9a-f]+);").matcher(type.group(2));
            while (entry.find()) {
                int committed = Class.forName("braredex.gui.R$" + type.group(1)).getField(entry.group(1)).getInt(null);
                // Parsed as long and cast, because ids above 0x7fffffff would overflow parseInt;
                // the cast keeps the low 32 bits, so 7f020001 gives 2130837505.
                assertEquals(type.group(1) + "." + entry.group(1), committed, (int) Long.parseLong(entry.group(2), 16));
                count++;
            }
        }
        // Stops a pattern that matches nothing from passing with zero checks.
        assertEquals(true, count > 0);
    }
}
