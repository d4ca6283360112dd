// Stand-in for the Umeng social SDK 4.x: UMServiceFactory and the service it makes. Nothing leaves the
// process. Listeners get onStart() at once on the calling thread and onComplete(...) posted to the main looper:
// - postShare/directShare: records "PLATFORM|title|text|link" (the content last set for that platform) in
//   shareLog and reports shareStatusCode (200 unless a test changes it);
// - doOauthVerify: per authResult, onComplete(Bundle{uid, openid (WeChat only), access_token, expires_in}),
//   onCancel or onError; the id is platformIds.get(platform): "weibo-uid-1" (SINA), "wx-openid-1" (WEIXIN);
// - getPlatformInfo: onComplete(200, map). SINA: uid, screen_name (id + "-name"), gender (Integer 1),
//   profile_image_url. WEIXIN: openid, unionid, nickname (id + "-name"), sex (Integer 1), headimgurl. The
//   image URLs point at System.getProperty("meigua.server") + "sns/<id>.png".
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMediaObject;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMServiceFactory {
    public static final int AUTH_COMPLETE = 0, AUTH_CANCEL = 1, AUTH_ERROR = 2;
    /** Status code every share reports (tests may set e.g. -101). */
    public static volatile int shareStatusCode = 200;
    /** What doOauthVerify reports: AUTH_COMPLETE, AUTH_CANCEL or AUTH_ERROR. */
    public static volatile int authResult = AUTH_COMPLETE;
    /** The signed-in id per platform (tests may put others). */
    public static final Map<SHARE_MEDIA, String> platformIds = new ConcurrentHashMap<SHARE_MEDIA, String>();
    /** One entry per share: "PLATFORM|title|text|link". */
    public static final List<String> shareLog = new CopyOnWriteArrayList<String>();
    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    static {
        platformIds.put(SHARE_MEDIA.SINA, "weibo-uid-1");
        platformIds.put(SHARE_MEDIA.WEIXIN, "wx-openid-1");
        platformIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, "wx-openid-1");
        platformIds.put(SHARE_MEDIA.QQ, "qq-openid-1");
        platformIds.put(SHARE_MEDIA.QZONE, "qq-openid-1");
    }

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService s = services.get(descriptor);
        if (s == null) services.put(descriptor, s = new Service(descriptor));
        return s;
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class Service implements UMSocialService {
        private final String descriptor;
        private final SocializeConfig config = new SocializeConfig();
        private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

        Service(String descriptor) {
            this.descriptor = descriptor;
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public synchronized boolean setShareMedia(UMediaObject media) {
            if (media instanceof BaseShareContent) {
                BaseShareContent c = (BaseShareContent) media;
                contents.put(c.getTargetPlatform(), c);
            }
            return true;
        }

        @Override
        public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener l) {
            BaseShareContent c;
            synchronized (this) {
                c = contents.get(platform);
            }
            shareLog.add(c != null ? c.toString() : platform + "|null|null|null");
            if (l == null) return;
            l.onStart();
            final int code = shareStatusCode;
            onMain(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(platform, code, new SocializeEntity(descriptor));
                }
            });
        }

        @Override
        public void directShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener l) {
            postShare(context, platform, l);
        }

        @Override
        public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener l) {
            final int result = authResult;
            final String id = platformIds.get(platform);
            l.onStart(platform);
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (result == AUTH_CANCEL) {
                        l.onCancel(platform);
                    } else if (result == AUTH_ERROR || id == null) {
                        l.onError(new SocializeException(-1, "sign-in refused"), platform);
                    } else {
                        Bundle b = new Bundle();
                        b.putString("uid", id);
                        if (platform != SHARE_MEDIA.SINA) b.putString("openid", id);
                        b.putString("access_token", "token-" + id);
                        b.putString("expires_in", "7776000");
                        l.onComplete(b, platform);
                    }
                }
            });
        }

        @Override
        public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener l) {
            final String id = platformIds.get(platform);
            l.onStart();
            onMain(new Runnable() {
                @Override
                public void run() {
                    if (id == null) {
                        l.onComplete(-1, null);
                        return;
                    }
                    Map<String, Object> info = new HashMap<String, Object>();
                    String image = System.getProperty("meigua.server", "http://127.0.0.1:8080/") + "sns/" + id + ".png";
                    if (platform == SHARE_MEDIA.SINA) {
                        info.put("uid", id);
                        info.put("screen_name", id + "-name");
                        info.put("gender", Integer.valueOf(1));
                        info.put("profile_image_url", image);
                    } else {
                        info.put("openid", id);
                        info.put("unionid", id);
                        info.put("nickname", id + "-name");
                        info.put("sex", Integer.valueOf(1));
                        info.put("headimgurl", image);
                    }
                    l.onComplete(200, info);
                }
            });
        }
    }
}
