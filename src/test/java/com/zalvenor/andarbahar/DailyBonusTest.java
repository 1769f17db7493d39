package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import extra.JR;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {

    @Test
    public void theBonusDueAtSessionStartShowsSevenDaysWithTodayMarkedAndBuyMoreFetchesTheStoreOnce() throws Exception {
        Map<Integer, String> replies = ChipStoreTest.login();
        JR.getInstance().gameClient.startSession();
        AppHarness.runUntil(() -> replies.containsKey(1030));
        JSONArray days = new JSONObject(replies.get(1030)).getJSONObject("data").getJSONArray("list");
        DailyBonus screen = Robolectric.buildActivity(DailyBonus.class,
                new Intent(RuntimeEnvironment.getApplication(), DailyBonus.class).putExtra("DATA", replies.get(1030)))
                .setup().get();

        assertEquals(7, days.length());
        for (int i = 0; i < 7; i++) {
            JSONObject day = days.getJSONObject(i);
            assertEquals(day.getString("chips"), screen.chipValues[i].getText().toString());
            assertEquals("Day " + day.getString("day"), screen.prices[i].getText().toString());
            assertEquals(day.getBoolean("today") ? R.drawable.daily_circle_selected : R.drawable.daily_circle,
                    shadowOf(screen.chipBackgrounds[i].getBackground()).getCreatedFromResId());
            if (day.getBoolean("today"))
                assertEquals(day.getString("chips"), ((TextView) screen.findViewById(R.id.line_chips_value)).getText().toString());
        }

        screen.findViewById(R.id.buy_more).performClick();
        AppHarness.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ChipStore.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(6, new JSONObject(JR.getInstance().chipStoreData).getJSONObject("data").getJSONArray("list").length());

        screen.findViewById(R.id.buy_more).performClick();
        assertEquals(ChipStore.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
