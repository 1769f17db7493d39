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
        SpeedInfo free = new SpeedInfo("{\"data\":{\"bv\":7,\"_id\":\"a1\",\"type\":\"pu\",\"speedText\":\"Fast\"}}");
        assertEquals(7, free.getBootValue());
        assertFalse(free.isPurchase());
        assertEquals("Fast", free.getSpeedText());

        SpeedInfo bought = new SpeedInfo("{\"data\":{\"bv\":2,\"_id\":\"a2\",\"type\":\"iap\",\"speedText\":\"Medium\"}}");
        assertTrue(bought.isPurchase());
    }

    @Test
    public void aFailedParseKeepsTheDefaults() {
        SpeedInfo garbage = new SpeedInfo("not json");
        assertEquals(0, garbage.getBootValue());
        assertFalse(garbage.isPurchase());
        assertEquals("Slow", garbage.getSpeedText());

        // Fields read before the missing one are kept.
        SpeedInfo partial = new SpeedInfo("{\"data\":{\"bv\":3,\"_id\":\"a3\",\"type\":\"iap\"}}");
        assertEquals(3, partial.getBootValue());
        assertTrue(partial.isPurchase());
        assertEquals("Slow", partial.getSpeedText());
    }
}
