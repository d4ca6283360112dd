// Stand-in for the Qiniu Android upload SDK 7.x: the outcome of an upload. Status codes below 0 are this
// stand-in's own: NetworkError (no reply), Cancelled, InvalidArgument (no token), InvalidFile (unreadable).
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int NetworkError = -1;
    public static final int Cancelled = -2;
    public static final int InvalidFile = -3;
    public static final int InvalidArgument = -4;

    public final int statusCode;
    /** null when the upload succeeded, else why it did not. */
    public final String error;
    public final double duration;

    public ResponseInfo(int statusCode, String error, double duration) {
        this.statusCode = statusCode;
        this.error = error;
        this.duration = duration;
    }

    /**
     * Needs only status 200 and no error; the SDK's isOK also requires a request id taken from the
     * server's reply, which this class does not carry.
     */
    public boolean isOK() { return statusCode == 200 && error == null; }
    public boolean isCancelled() { return statusCode == Cancelled; }
    public boolean isNetworkBroken() { return statusCode == NetworkError; }
    public boolean isServerError() { return statusCode >= 500; }

    @Override
    public String toString() {
        return "{ResponseInfo status:" + statusCode + ", error:" + error + ", duration:" + duration + " s}";
    }
}
