// Stand-in for the Qiniu Android upload SDK 7.x: progress callback (percent 0..1).
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
