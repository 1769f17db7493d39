/*
 * Loads five game sound effects into one SoundPool when it is constructed and keeps them behind a
 * lazily created singleton. Each play method plays its clip once, but only while the sound
 * preference is on. Because the pool and the clip ids are static, constructing another instance
 * replaces them for every caller.
 */
package extra;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalvenor.andarbahar.R;

public class SoundPlayer {

    public static SoundPlayer instance;
    public static SoundPool soundPool;
    static int betSound;
    static int timerStartSound;
    static int winnerSound;
    static int collectBootSound;
    static int cardDealSound;
    static Context context;

    public SoundPlayer(Context context) {
        // Up to 10 clips can play at once, on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 1);
        this.context = context;
        // Load bet sound
        betSound = soundPool.load(this.context, R.raw.bet, 1);
        // SoundPool loads clips asynchronously, so a play call made before a clip has finished
        // loading does not play it.
        timerStartSound = soundPool.load(this.context, R.raw.timer_start, 1);
        winnerSound = soundPool.load(this.context, R.raw.winner, 1);
        collectBootSound = soundPool.load(this.context, R.raw.collect_boot, 1);
        cardDealSound = soundPool.load(this.context, R.raw.card_deal, 1);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new SoundPlayer(context);
        }
    }

    /**
     * The context is used only on the first call; contexts passed later are ignored.
     */
    public static SoundPlayer getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    public void playBet() {
        try {
            // The preference is read on every call, so toggling sound takes effect at once; loop 0
            // plays the clip once and rate 1f plays it at normal speed.
            if (PreferenceManager.isSound())
                soundPool.play(betSound, 100, 100, 1, 0, 1f);
        } catch (Exception e) {
            // Failures, such as preferences not yet being opened, are printed and the sound is
            // skipped.
            e.printStackTrace();
        }
    }

    public void playTimerStart() {
        try {
            if (PreferenceManager.isSound())
                soundPool.play(timerStartSound, 100, 100, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playWinner() {
        try {
            if (PreferenceManager.isSound())
                soundPool.play(winnerSound, 100, 100, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playCollectBoot() {
        try {
            if (PreferenceManager.isSound())
                soundPool.play(collectBootSound, 100, 100, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void playCardDeal() {
        try {
            if (PreferenceManager.isSound())
                soundPool.play(cardDealSound, 100, 100, 1, 0, 1f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
