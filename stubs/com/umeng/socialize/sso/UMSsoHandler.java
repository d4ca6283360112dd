// Stand-in for the Umeng social SDK 4.x: base of the SSO handlers; authorizeCallBack does nothing (the
// stand-in never starts another app for a result).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    /** (sic, the SDK's own spelling) */
    public int getRequstCode() {
        return requestCode;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
