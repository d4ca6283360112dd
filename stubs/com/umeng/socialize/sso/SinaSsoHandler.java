// Stand-in for the Umeng social SDK 4.x: the Sina Weibo SSO handler.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        super(5650);
    }
}
