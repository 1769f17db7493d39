package com.facebook.share;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's ShareApi (no Facebook service here): a share posts nothing
 * anywhere; on the main looper it answers a new post id when the signed-in stand-in account has
 * been granted "publish_actions", and an error otherwise.
 */
public final class ShareApi {
    public static void share(SharePhotoContent content, final FacebookCallback<Sharer.Result> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AccessToken token = AccessToken.getCurrentAccessToken();
                if (token == null || !token.getPermissions().contains("publish_actions"))
                    callback.onError(new FacebookException("publish_actions not granted"));
                else
                    callback.onSuccess(new Sharer.Result(UUID.randomUUID().toString()));
            }
        });
    }
}
