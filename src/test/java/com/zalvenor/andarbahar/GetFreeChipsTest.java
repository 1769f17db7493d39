/*
 * Covers the free-chips screen, which pays out for a rewarded video, a share and a like. Each test
 * signs in first, clicks a reward control, and waits until the stored chip count rises by the
 * matching reward. popup waits for the success dialog and checks its message. like clicks the
 * first child of the like container. Rewards add up across screens and tests steps because the
 * chip count is read from stored preferences, not from a screen.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import extra.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class GetFreeChipsTest extends AppHarness {
    /**
     * Expected both in the toast after a video and in the popup after a share or a like.
     */
    static final String ADDED = "Chips added into your account";

    @Before
    public void setUp() throws Exception {
        Players.login();
    }

    /** The success popup once it shows (not the loader), with its text. */
    static Dialog popup() throws Exception {
        Dialog popup = popupWith(R.id.text);
        assertEquals(ADDED, text(popup.findViewById(R.id.text)));
        return popup;
    }

    static void like(GetFreeChips screen) {
        ((ViewGroup) screen.findViewById(R.id.likeView)).getChildAt(0).performClick();
    }

    @Test
    public void theAmountsShownAreAddedForTheVideoTheShareAndTheLike() throws Exception {
        GetFreeChips screen = Robolectric.buildActivity(GetFreeChips.class).setup().get();
        // Value views are ordered video, like, share. The buttons used are index 0 for the video
        // and index 2 for the share, while the like goes through the like container.
        assertEquals(app.formatCount(app.videoRewardChips), screen.chipValueViews[0].getText().toString());
        assertEquals(app.formatCount(app.likeRewardChips), screen.chipValueViews[1].getText().toString());
        assertEquals(app.formatCount(app.shareRewardChips), screen.chipValueViews[2].getText().toString());
        // Baseline taken before any claim. Every later wait compares against it plus the rewards
        // claimed so far, e.g. baseline plus video plus share after the second claim.
        long chips = PreferenceManager.getChips();

        // The video button is enabled only once a video is ready, so the click is delayed until
        // then.
        AppHarness.runUntil(() -> screen.chipButtons[0].isEnabled());
        screen.chipButtons[0].performClick();
        AppHarness.runUntil(() -> ADDED.equals(ShadowToast.getTextOfLatestToast()));
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips + app.videoRewardChips);
        // The next video is loaded, so the button can be used again.
        AppHarness.runUntil(() -> screen.chipButtons[0].isEnabled());

        // Unlike the video, the share answers with the popup; its first button closes the screen.
        screen.chipButtons[2].performClick();
        Dialog popup = popup();
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips + app.videoRewardChips + app.shareRewardChips);
        popup.findViewById(R.id.button1).performClick();
        assertTrue(screen.isFinishing());

        // A new screen is needed for the like because the previous one is finishing.
        GetFreeChips again = Robolectric.buildActivity(GetFreeChips.class).setup().get();
        like(again);
        popup();
        AppHarness.runUntil(() -> PreferenceManager.getChips()
                == chips + app.videoRewardChips + app.shareRewardChips + app.likeRewardChips);
    }

    @Test
    public void aRefusedClaimShowsTheServersWordAndNoPopup() throws Exception {
        // The first like succeeds and its popup is dismissed. The second like on a fresh screen is
        // the refused claim.
        like(Robolectric.buildActivity(GetFreeChips.class).setup().get());
        popup().findViewById(R.id.button1).performClick();
        like(Robolectric.buildActivity(GetFreeChips.class).setup().get());
        // No toast is expected from the first like, which answers with a popup, so the first toast
        // seen is the refusal.
        AppHarness.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("You have already got these chips", ShadowToast.getTextOfLatestToast());
        // The latest dialog must not be left showing after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aVideoAskedForBeforeItHasLoadedIsShownAfterTheWaitAndTheLoaderGoes() throws Exception {
        // Unlike setup(), this lifecycle leaves out postCreate and visible, and the test checks
        // that no video has loaded yet.
        GetFreeChips screen = Robolectric.buildActivity(GetFreeChips.class).create().start().resume().get();
        assertFalse(screen.rewardedVideoAd.isLoaded());
        long chips = PreferenceManager.getChips();
        screen.chipButtons[0].performClick();
        // Clicking before the video loads shows a loader dialog, which must be gone once the
        // reward is paid.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        AppHarness.runUntil(() -> PreferenceManager.getChips() == chips + app.videoRewardChips);
        assertFalse(loader.isShowing());
    }
}
