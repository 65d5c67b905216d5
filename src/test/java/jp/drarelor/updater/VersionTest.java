/*
 * Checks Version ordering and parsing. Components compare as numbers, and a missing trailing
 * component counts as 0 for both compareTo and hashCode. The string form is kept as written, and
 * malformed strings, null among them, raise VersionFormatException.
 */
package jp.drarelor.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.drarelor.updater.version.Version;
import jp.drarelor.updater.version.VersionFormatException;

import org.junit.Test;

public class VersionTest {

    @Test
    public void versionsCompareComponentByComponentAsNumbers() throws Exception {
        // As text "1.10" would sort before "1.9"; compared component by component, 10 > 9.
        assertTrue(new Version("1.10").compareTo(new Version("1.9")) > 0);
        assertTrue(new Version("1.2.3").compareTo(new Version("1.3")) < 0);
        assertEquals(0, new Version("2.0").compareTo(new Version("2")));
        assertEquals(new Version("2.0").hashCode(), new Version("2").hashCode());
        assertEquals("1.02", new Version("1.02").getStringRepresentation());
    }

    @Test
    public void badVersionStringsAreRejected() {
        for (String bad : new String[] {"", "1.", "1..2", "v1.2", "1.2-beta", null}) {
            try {
                new Version(bad);
                fail("accepted: " + bad);
            } catch (VersionFormatException expected) {
            }
        }
    }
}
