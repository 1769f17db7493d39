/*
 * Opens the table list from a logged-in Dashboard and checks it against the table data the
 * Dashboard passes in its intent: one row per entry, showing name, boot value and player count.
 * After picking the fast speed, joining a row must start PlayingActivity with a PLAY envelope that
 * holds the row's boot value and the speed. The list screen must then finish.
 */
package com.zalvenor.andarbahar;

import static com.zalvenor.andarbahar.DashboardTest.screen;
import static com.zalvenor.andarbahar.DashboardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayOnTableTest extends AppHarness {

    Dashboard dashboard;

    @Before
    public void setUp() throws Exception {
        dashboard = DashboardTest.login();
    }

    @Test
    public void listShowsTheServersTablesAndJoinAsksForOneAtTheChosenSpeed() throws Exception {
        tap(dashboard.findViewById(R.id.play_on_table_btn));
        Intent intent = started();
        assertEquals(PlayOnTable.class.getName(), screen(intent));
        // The list screen is started with the server's tables under "data"; the row count and
        // player count are compared against this array rather than fixed numbers.
        JSONArray tables = DashboardTest.data(intent).getJSONArray("data");
        PlayOnTable screen = Robolectric.buildActivity(PlayOnTable.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // ListView creates row views only when laid out; populateItems makes Robolectric create
        // them so getChildAt returns a row.
        shadowOf(list).populateItems();
        assertEquals(tables.length(), list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Table 2", text(row.findViewById(R.id.name)));
        // Row 1 is the second table; its boot value 1000 shows shortened as 1.0 K, while the join
        // below sends it in full as bv 1000.
        assertEquals("1.0 K", text(row.findViewById(R.id.boot_value)));
        assertEquals("" + tables.getJSONObject(1).getInt("op"), text(row.findViewById(R.id.on_table)));

        screen.findViewById(R.id.radio_fast).performClick();
        row.findViewById(R.id.join).performClick();
        Intent table = started();
        assertEquals(PlayingActivity.class.getName(), screen(table));
        // An exact string compare, so the key order and the "fast" chosen by radio_fast must match
        // what the screen builds.
        assertEquals("{\"en\":\"PLAY\",\"data\":{\"bv\":1000,\"speed\":\"fast\"}}", table.getStringExtra("DATA"));
        assertTrue(screen.isFinishing());
    }
}
