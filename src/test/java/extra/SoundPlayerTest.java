/*
 * Checks that each of SoundPlayer's five play methods plays its own raw resource once through the
 * shared SoundPool while sound is on, and that none plays after PreferenceManager.setSound(false).
 * Robolectric's ShadowSoundPool records playbacks per resource id, which the assertions read.
 */
package extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalvenor.andarbahar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void effectsPlayOnlyWithSoundOn() {
        SoundPlayer.instance = null; // a JVM-wide singleton; start from the first creation
        SoundPlayer player = SoundPlayer.getInstance(RuntimeEnvironment.getApplication());
        ShadowSoundPool pool = shadowOf(SoundPlayer.soundPool);

        // No setSound(true) comes first, so this round relies on sound being on by default.
        player.playBet();
        player.playTimerStart();
        player.playWinner();
        player.playCollectBoot();
        player.playCardDeal();
        int[] sounds = {R.raw.bet, R.raw.timer_start, R.raw.winner, R.raw.collect_boot, R.raw.card_deal};
        for (int sound : sounds) {
            assertEquals(1, pool.getResourcePlaybacks(sound).size());
        }

        // Clearing the record first means the checks below see only playbacks made after sound is
        // switched off.
        pool.clearPlayed();
        PreferenceManager.setSound(false);
        player.playBet();
        player.playTimerStart();
        player.playWinner();
        player.playCollectBoot();
        player.playCardDeal();
        for (int sound : sounds) {
            assertFalse(pool.wasResourcePlayed(sound));
        }
    }
}
