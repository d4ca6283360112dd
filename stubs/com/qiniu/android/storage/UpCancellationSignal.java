// Stand-in for the Qiniu Android upload SDK 7.x: asked before the upload starts.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
