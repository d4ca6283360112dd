// Stand-in for the Easemob chat SDK 2.x: EMChatConfig.EMEnvMode (ChatSdkHelper.initialize).
package com.easemob.chat;

public class EMChatConfig {
    public enum EMEnvMode { EMSandboxMode, EMProductMode }
}
