// Stand-in for the Umeng update SDK: listener of UmengUpdateAgent.update (status: UpdateStatus codes).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int status, UpdateResponse response);
}
