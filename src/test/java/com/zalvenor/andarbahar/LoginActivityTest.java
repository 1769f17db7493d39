package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.start();
    }

    @Test
    public void launchWithNetworkAndNoStoredLoginShowsTheLoginPanelAfterTheSplash() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View panel = activity.findViewById(R.id.login_linear);
        assertEquals(View.GONE, panel.getVisibility());
        AppHarness.runUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.splash_logo).getVisibility());
    }
}
