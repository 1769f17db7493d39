/*
 * An ad listener whose five callbacks do nothing, kept as a base that anonymous subclasses extend
 * so they react only to the events they override.
 */
package extra;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class ContextAdListener extends AdListener {

    public ContextAdListener(Context context) {
        this.context = context;
    }

    private Context context;

    @Override
    public void onAdLoaded() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdClosed() {
    }
}
