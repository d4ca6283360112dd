// Stand-in for the Qiniu Android upload SDK 7.x: completion callback of UploadManager.put (main thread).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;
import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
