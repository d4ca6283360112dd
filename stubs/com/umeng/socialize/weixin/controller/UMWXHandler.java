// Stand-in for the Umeng social SDK 4.x: the WeChat handler (friends, or Moments with setToCircle(true)).
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private final String appId, appSecret;
    private boolean toCircle, compressToast = true, added;

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(10086);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * Only sets a flag that nothing reads, whereas in the Umeng SDK this registers the WeChat
     * handler so the platform can be used.
     */
    public void addToSocialSDK() {
        added = true;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        compressToast = show;
    }

    public boolean isToCircle() {
        return toCircle;
    }
}
