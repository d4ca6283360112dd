// Stand-in for the Umeng social SDK 4.x: the social service (share and third-party sign-in); made by
// UMServiceFactory, whose static fields steer what it reports.
package com.umeng.socialize.controller;

import android.content.Context;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;

/**
 * Only six methods, while the Umeng interface has many more, such as openShare and
 * setShareContent.
 */
public interface UMSocialService {
    SocializeConfig getConfig();

    boolean setShareMedia(UMediaObject media);

    void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
