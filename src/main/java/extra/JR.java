/*
 * Holds app-wide game state in one lazily created instance reached through getInstance: server
 * URLs, design size, reward amounts, chat and buddy lists, level counters, the token, and shared
 * objects such as the loader dialog, game client and Settings2. Its helpers scale sizes from a
 * 720x1280 design, turn chip counts into short K, L and C labels, resolve image URLs against
 * baseUrl, and check mobile or Wi-Fi connectivity. It also manages one interstitial ad, which
 * showInterstitial loads and shows and releaseInterstitial drops.
 */
package extra;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zalvenor.andarbahar.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import shared.AppLoaderDialog;

public class JR extends Application {

    public String baseUrl = "";
    public String serverUrl = "";
    public static JR instance = null;

    /**
     * Target size that the scale methods map onto; with these 720x1280 defaults they return their
     * input unchanged.
     */
    public int designWidth = 720;
    public int designHeight = 1280;
    public Typeface typeface;

    public int stakeLevel = 0;

    public int roundCount = 0;
    public int lastResult = 0;
    public int playerCount = 1;
    public int videoRewardChips = 5000;
    public int likeRewardChips = 1000;
    public int shareRewardChips = 1000;
    public long[] bootValues;
    public String lastMessage = "";
    public String lastError = "";

    public boolean loggingEnabled = true;

    public int retryCount = 0;
    public int errorCount = 0;

    public String facebookLoginType = "fb";
    public String guestLoginType = "guest";

    public ArrayList<Item> chatMessages = new ArrayList<Item>();
    public ArrayList<String> chatTexts = new ArrayList<String>();

    public String chipStoreData = "";
    public String giftData = "";
    public int level = 0;
    public int levelProgress = 0;
    public int levelTarget = 0;
    public int notificationCount = 0;
    public int buddyCount = 0;
    public ArrayList<String> buddyIds = new ArrayList<String>();

    public String token;

    InterstitialAd interstitialAd = null;
    /**
     * Built with this instance as its context; its callbacks do nothing.
     */
    public ContextAdListener adListener = new ContextAdListener(this);

    public AppLoaderDialog loaderDialog = new AppLoaderDialog(this);
    public Handler handler;

    public GameClient gameClient = new GameClient();

    /**
     * The first call builds the instance through the private constructor and every later call
     * returns that same object, so all callers share its fields.
     */
    public static JR getInstance() {
        if (instance == null) {
            instance = new JR();
        }
        return instance;
    }

    private JR() {
    }

    /**
     * Multiplies before dividing so the ratio keeps its precision; with designHeight 1920, an
     * input of 100 becomes 1920*100/1280 = 150.0.
     */
    public float scaleHeight(float height) {
        return designHeight * height / 1280;
    }

    /**
     * Splits on runs of whitespace; leading whitespace yields an empty first element, so " a b"
     * returns "", and empty input also returns "".
     */
    public String firstWord(String string) {
        String[] words = string.split("\\s+");
        return words[0];
    }

    /**
     * Upper-cases only the first character, e.g. "bet" gives "Bet"; empty or null input throws
     * inside the try and yields "".
     */
    public String capitalize(String text) {
        String capString = "";
        try {
            capString = text.substring(0, 1).toUpperCase() + text.substring(1);
        } catch (Exception e) {
            capString = "";
            e.printStackTrace();
        }
        return capString;
    }

    /**
     * Integer division truncates: with designHeight 1000, an input of 3 becomes 3000/1280 = 2.
     */
    public int scaleHeightPx(int height) {
        return designHeight * height / 1280;
    }

    public int scaleWidthPx(int width) {
        return designWidth * width / 720;
    }

    /**
     * Picks the largest unit the count reaches: 10,000,000 for C, 100,000 for L and 1,000 for K;
     * smaller counts print as the plain number.
     */
    public String formatCount(long count) {
        String label = "";
        try {

            if (count >= 10000000) {
                double number = ((double) count) / 10000000;
                // True only when the quotient is whole, which then prints as a double, so
                // 2,500,000 gives "25.0 L"; 1,234 gives 1.234, which is rounded to "1.23 K".
                if (((number * 10) % 10) == 0)
                    label = (number * 10 / 10) + " C";
                else
                    label = roundTwoDecimals(number) + " C";
            } else if (count >= 100000) {
                double number = ((double) count) / 100000;
                if (((number * 10) % 10) == 0)
                    label = (number * 10 / 10) + " L";
                else
                    label = roundTwoDecimals(number) + " L";
            } else if (count >= 1000) {
                double number = ((double) count) / 1000;
                if (((number * 10) % 10) == 0)
                    label = (number * 10 / 10) + " K";
                else
                    label = roundTwoDecimals(number) + " K";
            } else
                label = String.valueOf(count);

        } catch (Exception e) {
            // Any failure while formatting falls back to the plain count.
            label = String.valueOf(count);
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Keeps at most two decimals, e.g. 1.2345 becomes 1.23; the text is formatted with a point
     * whatever the default locale, so the parse reads it back.
     */
    public double roundTwoDecimals(double number) {
        DecimalFormat twoDForm = new DecimalFormat("###.##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(number));
    }

    public String resolveUrl(String imageUrl) {

        // Empty input gets a fixed default picture URL, input containing "http" anywhere is kept
        // as it is, and any other path is appended to baseUrl; null input throws.
        if (imageUrl.equals(""))
            imageUrl = "https://cdn2.iconfinder.com/data/icons/ios-7-icons/50/user_male2-512.png";
        else if (imageUrl.contains("http"))
            imageUrl = imageUrl;
        else imageUrl = this.baseUrl + imageUrl;

        return imageUrl;
    }

    public boolean isNetworkAvailable(Context context) {
        if (context == null)
            return false;

        ConnectivityManager mgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        // && binds tighter than ||, so each null check guards its own getState call; the result is
        // true when either mobile or Wi-Fi reports CONNECTED.
        if (mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && mgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

    /**
     * One shared bet-request record, reached by every caller through the singleton.
     */
    public Settings2 settings = new Settings2();

    /**
     * A new ad is built and loaded when none exists yet (one that failed to load is dropped) or a
     * loaded one was just shown; an ad still loading is left alone.
     */
    public void showInterstitial(final Context context) {
        boolean adRequired = false;

        if (interstitialAd == null)
            adRequired = true;

        // Showing a loaded ad also sets adRequired, so the next ad starts loading straight away
        // for a later call.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            adRequired = true;
            interstitialAd.show();
        }

        if (adRequired) {
            // The ad is built with the caller's context rather than this application.
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new ContextAdListener(context) {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Dropped, so the next showInterstitial builds and loads a new ad.
                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Dropping the reference makes the next showInterstitial build and load a new ad.
     */
    public void releaseInterstitial() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }
}
