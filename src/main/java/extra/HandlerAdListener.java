/*
 * An ad listener that reports only a finished ad load, by sending a Message with what set to 123
 * to the given Handler; every other ad event is ignored.
 */
package extra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public class HandlerAdListener extends AdListener {

    Handler handler;

    public HandlerAdListener(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private Context context;

    @Override
    public void onAdLoaded() {
        Message msg = new Message();
        // Receivers tell this event apart from their other messages by matching what against 123.
        msg.what = 123;
        // With a null handler the load goes unreported.
        if (handler != null)
            handler.sendMessage(msg);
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
