// Stand-in for the Sina Weibo SDK: SsoHandler. authorize() posts to the main looper
// listener.onComplete(Bundle{uid: SsoHandler.uid ("weibo-uid-1", the id the Umeng SINA stand-in uses too),
// access_token, expires_in}); authorizeCallBack does nothing (no other app is ever started).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** The uid every authorisation completes with (tests may change it). */
    public static volatile String uid = "weibo-uid-1";
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * The AuthInfo is never consulted, and onCancel and onWeiboException are never called, while
     * the SDK's authorisation can end in either.
     */
    public void authorize(final WeiboAuthListener listener) {
        final String id = uid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle b = new Bundle();
                b.putString("uid", id);
                b.putString("access_token", "token-" + id);
                b.putString("expires_in", "7776000");
                listener.onComplete(b);
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
