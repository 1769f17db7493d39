/*
 * Checks DailyBonus, built from the session-start reply (1030) a new login gets. Each of the seven
 * days must show its chips and its day label. Only the day flagged today gets the selected circle,
 * and its chips also fill the summary line. The first buy-more tap fetches the store, keeps its
 * six packs in JR and then opens ChipStore. A second tap opens ChipStore straight away. After both
 * taps no loader is left showing.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest extends AppHarness {

    @Test
    public void theBonusDueAtSessionStartShowsSevenDaysWithTodayMarkedAndBuyMoreFetchesTheStoreOnce() throws Exception {
        Players.login();
        String bonus = Players.fetch(1030, app.gameClient::startSession);
        JSONArray days = new JSONObject(bonus).getJSONObject("data").getJSONArray("list");
        DailyBonus screen = Robolectric.buildActivity(DailyBonus.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyBonus.class).putExtra("DATA", bonus))
                .setup().get();

        assertEquals(7, days.length());
        for (int i = 0; i < 7; i++) {
            JSONObject day = days.getJSONObject(i);
            // chipValues, dayLabels and chipBackgrounds are read by the same index as the reply's
            // list, so day i sits at index i.
            assertEquals(day.getString("chips"), screen.chipValues[i].getText().toString());
            assertEquals("Day " + day.getString("day"), screen.dayLabels[i].getText().toString());
            assertEquals(day.getBoolean("today") ? R.drawable.daily_circle_selected : R.drawable.daily_circle,
                    shadowOf(screen.chipBackgrounds[i].getBackground()).getCreatedFromResId());
            if (day.getBoolean("today"))
                assertEquals(day.getString("chips"), text(screen.findViewById(R.id.line_chips_value)));
        }

        screen.findViewById(R.id.buy_more).performClick();
        // started() waits, because on the first tap the store opens only once its reply has
        // arrived.
        assertEquals(ChipStore.class.getName(), started().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, new JSONObject(app.chipStoreData).getJSONObject("data").getJSONArray("list").length());

        screen.findViewById(R.id.buy_more).performClick();
        // Read without waiting: chipStoreData is already held, so the second tap starts the store
        // within the click.
        assertEquals(ChipStore.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
