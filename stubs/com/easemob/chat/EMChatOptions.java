// Stand-in for the Easemob chat SDK 2.x: chat options; the setters store values, the getters read them back
// (for a chat-settings screen). They change nothing else in the stand-in.
package com.easemob.chat;

/**
 * The setters only store values here, unlike the Easemob SDK, where these options steer its
 * notifications and message acknowledgements.
 */
public class EMChatOptions {
    private boolean acceptInvitationAlways = true, useRoster, notifyBySoundAndVibrate = true, noticeBySound = true,
            noticedByVibrate = true, useSpeaker = true, requireAck, requireDeliveryAck;
    private int numberOfMessagesLoaded = 20;
    private OnNotificationClickListener notificationClickListener;
    private OnMessageNotifyListener notifyListener;

    public void setAcceptInvitationAlways(boolean v) { acceptInvitationAlways = v; }
    public boolean getAcceptInvitationAlways() { return acceptInvitationAlways; }
    public void setUseRoster(boolean v) { useRoster = v; }
    public boolean getUseRoster() { return useRoster; }
    public void setNotifyBySoundAndVibrate(boolean v) { notifyBySoundAndVibrate = v; }
    public boolean getNotifyBySoundAndVibrate() { return notifyBySoundAndVibrate; }
    public void setNoticeBySound(boolean v) { noticeBySound = v; }
    public boolean getNoticedBySound() { return noticeBySound; }
    public void setNoticedByVibrate(boolean v) { noticedByVibrate = v; }
    public boolean getNoticedByVibrate() { return noticedByVibrate; }
    public void setUseSpeaker(boolean v) { useSpeaker = v; }
    public boolean getUseSpeaker() { return useSpeaker; }
    public void setRequireAck(boolean v) { requireAck = v; }
    public boolean getRequireAck() { return requireAck; }
    public void setRequireDeliveryAck(boolean v) { requireDeliveryAck = v; }
    public boolean getRequireDeliveryAck() { return requireDeliveryAck; }
    public void setNumberOfMessagesLoaded(int n) { numberOfMessagesLoaded = n; }
    public int getNumberOfMessagesLoaded() { return numberOfMessagesLoaded; }
    public void setOnNotificationClickListener(OnNotificationClickListener l) { notificationClickListener = l; }
    public OnNotificationClickListener getOnNotificationClickListener() { return notificationClickListener; }
    public void setNotifyText(OnMessageNotifyListener l) { notifyListener = l; }
    public OnMessageNotifyListener getNotifyText() { return notifyListener; }
}
