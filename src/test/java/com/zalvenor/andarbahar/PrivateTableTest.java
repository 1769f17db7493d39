/*
 * Drives the private-table screen from a logged-in dashboard: plus and minus step the boot value
 * through the app's boot value list, a progress bar follows it, and create hands the chosen table
 * to the playing screen.
 */
package com.zalvenor.andarbahar;

import static com.zalvenor.andarbahar.DashboardTest.screen;
import static com.zalvenor.andarbahar.DashboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class PrivateTableTest extends AppHarness {

    Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        dashboard = DashboardTest.login();
    }

    /**
     * Checks that the dashboard started PrivateTable, then builds it from that same intent so its
     * extras reach it.
     */
    PrivateTable open() throws Exception {
        tap(dashboard.findViewById(R.id.private_btn));
        Intent intent = started();
        assertEquals(PrivateTable.class.getName(), screen(intent));
        return Robolectric.buildActivity(PrivateTable.class, intent).setup().get();
    }

    @Test
    public void bootValueStepsWithinTheTableListAndCreateAsksForThatTable() throws Exception {
        PrivateTable screen = open();
        // The stand-in server's first public tables boot 100, 1000 and 10000 chips.
        assertEquals("100", text(screen.findViewById(R.id.init_boot_value)));
        // Minus at the first value stays put, so the index does not go below zero.
        screen.findViewById(R.id.minus).performClick();
        assertEquals("100", text(screen.findViewById(R.id.init_boot_value)));
        int values = app.bootValues.length;
        // One more press than the list needs (length minus one steps reach the end) also checks
        // that plus stops at the last value.
        for (int i = 0; i < values; i++)
            screen.findViewById(R.id.plus).performClick();
        assertEquals(app.formatCount(app.bootValues[values - 1]), text(screen.findViewById(R.id.init_boot_value)));
        // Drawable levels run from 0 to 10000, so the last value fills the bar.
        assertEquals(10000, ((ImageView) screen.findViewById(R.id.progress_bar)).getDrawable().getLevel());
        // From index length minus 1, length minus 3 steps down land on index 2, the 10000-chip
        // table.
        for (int i = 3; i < values; i++)
            screen.findViewById(R.id.minus).performClick();
        assertEquals("10.0 K", text(screen.findViewById(R.id.init_boot_value)));

        screen.findViewById(R.id.radio_fast).performClick();
        screen.findViewById(R.id.create_table_btn).performClick();
        Intent table = started();
        assertEquals(PlayingActivity.class.getName(), screen(table));
        // The request names the chosen boot value as a number and the chosen speed.
        assertEquals("{\"en\":\"PVT\",\"data\":{\"bv\":10000,\"speed\":\"fast\"}}", table.getStringExtra("DATA"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyBootValuesAreAskedForAgain() throws Exception {
        // An empty list must not leave the screen without a value: it still shows 100.
        app.bootValues = new long[0];
        assertEquals("100", text(open().findViewById(R.id.init_boot_value)));
    }
}
