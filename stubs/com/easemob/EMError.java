// Stand-in for the Easemob chat SDK 2.x: the error codes the app compares (ConnectionStateListener,
// MainConnectionErrorRunnable); GENERAL_ERROR is this stand-in's own code for every other failure.
package com.easemob;

public class EMError {
    public static final int GENERAL_ERROR = -1;
    public static final int CONNECTION_CONFLICT = -1014;
    public static final int USER_REMOVED = -1023;
}
