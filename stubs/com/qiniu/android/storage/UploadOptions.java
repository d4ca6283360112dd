// Stand-in for the Qiniu Android upload SDK 7.x: options of one upload. params ("x:name" -> value) are sent as
// extra query parameters, mimeType as the Content-Type; checkCrc is kept only.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
            UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        // Every entry is kept and sent, unlike the SDK, which keeps only keys starting with "x:"
        // that have non-empty values.
        this.params = params == null ? new HashMap<String, String>() : params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }
}
