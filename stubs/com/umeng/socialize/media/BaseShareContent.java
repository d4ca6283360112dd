// Stand-in for the Umeng social SDK 4.x: base of the per-platform share contents (text, title, link, image).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent implements UMediaObject {
    private String shareContent, title, targetUrl;
    private UMediaObject shareMedia;

    public void setShareContent(String text) { shareContent = text; }
    public String getShareContent() { return shareContent; }
    public void setTitle(String title) { this.title = title; }
    public String getTitle() { return title; }
    public void setTargetUrl(String url) { targetUrl = url; }
    public String getTargetUrl() { return targetUrl; }
    public void setShareImage(UMImage image) { shareMedia = image; }
    public void setShareMedia(UMediaObject media) { shareMedia = media; }
    public UMediaObject getShareMedia() { return shareMedia; }

    /** The platform this content is for. */
    public abstract SHARE_MEDIA getTargetPlatform();

    @Override
    public String toString() {
        return getTargetPlatform() + "|" + title + "|" + shareContent + "|" + targetUrl;
    }
}
