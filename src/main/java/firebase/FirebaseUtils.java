package firebase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseUtils {
	/**
	 * Keeps the registration id in SharedPreferences "ah_firebase" key "regId". Only a new id sends
	 * the local broadcast "registrationComplete"; an id stored in an earlier run raises none.
	 */
	public static void refresh(Context context) {
		String regId = FirebaseMessaging.getInstance().getToken();
		SharedPreferences pref = context.getSharedPreferences("ah_firebase", 0);
		// With no stored id, equals(null) is false, so the first id is always stored and
		// broadcast.
		if (regId.equals(pref.getString("regId", null)))
			return;

		// Stored before the broadcast, so a receiver reading "regId" finds the new id.
		pref.edit().putString("regId", regId).apply();
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("registrationComplete"));
	}
}
