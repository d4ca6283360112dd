// Stand-in for the Umeng social SDK 4.x: the platforms.
package com.umeng.socialize.bean;

/**
 * Five platforms only; the Umeng enum lists many more.
 */
public enum SHARE_MEDIA { SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE }
