// Stand-in for the Qiniu Android upload SDK 7.x: store of resumable-upload records (the stand-in uploads in
// one piece and never uses it).
package com.qiniu.android.storage;

public interface Recorder {
    void set(String key, byte[] data);

    byte[] get(String key);

    void del(String key);
}
