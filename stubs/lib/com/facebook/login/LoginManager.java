package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's LoginManager (no Facebook service here): a login signs in one
 * local stand-in account, granting it the permissions asked for, with a new token, and answers
 * the registered callback on the main looper. A test can make the next login cancel or fail.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    private final String userId = String.valueOf(100000000000L + new Random().nextInt(Integer.MAX_VALUE));
    private final Set<String> granted = new HashSet<String>();
    private FacebookCallback<LoginResult> callback;

    private static boolean cancelNext;
    private static String failNext;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * The CallbackManager is ignored and a later registration replaces this one; the SDK keeps
     * callbacks in the CallbackManager.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /**
     * Clears only the token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Makes the next login end in onCancel. */
    public static void cancelNextLoginForTest() {
        cancelNext = true;
    }

    /** Makes the next login end in onError with this message. */
    public static void failNextLoginForTest(String message) {
        failNext = message;
    }

    private void logIn(final Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean cancel = cancelNext;
                String failure = failNext;
                cancelNext = false;
                failNext = null;
                if (callback == null)
                    return;
                if (cancel) {
                    callback.onCancel();
                } else if (failure != null) {
                    callback.onError(new FacebookException(failure));
                } else {
                    granted.addAll(permissions);
                    AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId, "Stand-in User",
                            new HashSet<String>(granted));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }
}
