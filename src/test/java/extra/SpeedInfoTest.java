/*
 * Checks how SpeedInfo reads the data object of a JSON string. bv becomes the boot value, type
 * "pv" marks a private table and "pu" a public one. After a failed parse, the defaults 0, not
 * private and "Slow" remain, except for fields already read.
 */
package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeedInfoTest {

    @Test
    public void parsesTheDataObject() {
        SpeedInfo publicTable = new SpeedInfo("{\"data\":{\"bv\":7,\"_id\":\"a1\",\"type\":\"pu\",\"speedText\":\"Fast\"}}");
        assertEquals(7, publicTable.getBootValue());
        assertFalse(publicTable.isPrivate());
        assertEquals("Fast", publicTable.getSpeedText());

        SpeedInfo privateTable = new SpeedInfo("{\"data\":{\"bv\":2,\"_id\":\"a2\",\"type\":\"pv\",\"speedText\":\"Medium\"}}");
        assertTrue(privateTable.isPrivate());
    }

    @Test
    public void aFailedParseKeepsTheDefaults() {
        // Text that is not JSON fails before any field is read, so every default shows.
        SpeedInfo garbage = new SpeedInfo("not json");
        assertEquals(0, garbage.getBootValue());
        assertFalse(garbage.isPrivate());
        assertEquals("Slow", garbage.getSpeedText());

        // Fields read before the missing one are kept.
        SpeedInfo partial = new SpeedInfo("{\"data\":{\"bv\":3,\"_id\":\"a3\",\"type\":\"pv\"}}");
        assertEquals(3, partial.getBootValue());
        assertTrue(partial.isPrivate());
        // speedText is absent here, so it stays "Slow", while bv 3 and type pv were already set.
        assertEquals("Slow", partial.getSpeedText());
    }
}
