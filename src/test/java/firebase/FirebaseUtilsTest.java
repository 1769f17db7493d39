/*
 * Checks that FirebaseUtils.refresh stores the current messaging token under regId in the
 * ah_firebase preferences. It sends a local "registrationComplete" broadcast the first time. A
 * second refresh with the same token sends none.
 */
package firebase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseUtilsTest {

    @Test
    public void refreshStoresTheIdAndBroadcastsOnlyANewOne() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<String>();
        // Registered before refresh, because a broadcast is matched only against receivers
        // registered when it is sent.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("registrationComplete"));

        FirebaseUtils.refresh(context);
        // The broadcast manager posts each delivery to the main looper, so idling it runs the
        // delivery before received is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseMessaging.getInstance().getToken(),
                context.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertEquals(1, received.size());
        assertEquals("registrationComplete", received.get(0));

        // The same id again: LoginActivity reads it at start, no new broadcast.
        FirebaseUtils.refresh(context);
        shadowOf(Looper.getMainLooper()).idle();
        // Still one: the stored id already matched, so the second refresh broadcast nothing.
        assertEquals(1, received.size());
    }
}
