// Stand-in for the Qiniu Android upload SDK 7.x: UploadManager. put() reads the data and POSTs it, on a
// background thread, as the raw body to BASE + "upload?key=KEY&token=TOKEN" (both URL-encoded; BASE =
// System.getProperty("meigua.server", "http://127.0.0.1:8080/"), i.e. the backend stand-in). A 200 reply with
// a JSON object ({"key":..,"hash":..}) is OK; anything else is not. On the main looper it then calls the
// options' progress handler with 1.0 (on success) and the completion handler with the key, the ResponseInfo
// and the reply JSON (null when there is none).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import com.qiniu.android.http.ResponseInfo;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public final class UploadManager {
    private final Recorder recorder;

    public UploadManager() {
        this(null);
    }

    public UploadManager(Recorder recorder) {
        this.recorder = recorder;
    }

    public void put(String filePath, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        put(filePath == null ? null : new File(filePath), key, token, handler, options);
    }

    public void put(final File file, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(file, null, key, token, handler, options);
    }

    public void put(byte[] data, String key, String token, UpCompletionHandler handler, UploadOptions options) {
        start(null, data, key, token, handler, options);
    }

    private static void start(final File file, final byte[] data, final String key, final String token,
            final UpCompletionHandler handler, UploadOptions opts) {
        final UploadOptions options = opts != null ? opts : new UploadOptions(null, null, false, null, null);
        new Thread("qiniu-standin-upload") {
            @Override
            public void run() {
                long t0 = System.currentTimeMillis();
                JSONObject json = null;
                int status;
                String error = null;
                try {
                    if (token == null || token.isEmpty()) throw new Failure(ResponseInfo.InvalidArgument, "no token");
                    if (options.cancellationSignal != null && options.cancellationSignal.isCancelled()) {
                        throw new Failure(ResponseInfo.Cancelled, "cancelled by user");
                    }
                    byte[] body = data;
                    if (body == null) {
                        try {
                            // The whole file is read into memory and sent in one request whatever
                            // its size; the SDK switches files above its size threshold to a
                            // chunked, resumable upload.
                            body = readAll(new FileInputStream(file));
                        } catch (IOException | RuntimeException e) {
                            throw new Failure(ResponseInfo.InvalidFile, "cannot read " + file + ": " + e);
                        }
                    }
                    StringBuilder url = new StringBuilder(System.getProperty("meigua.server", "http://127.0.0.1:8080/"))
                            .append("upload?token=").append(URLEncoder.encode(token, "UTF-8"));
                    if (key != null) url.append("&key=").append(URLEncoder.encode(key, "UTF-8"));
                    for (Map.Entry<String, String> p : options.params.entrySet()) {
                        url.append('&').append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(String.valueOf(p.getValue()), "UTF-8"));
                    }
                    HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
                    try {
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setConnectTimeout(10000);
                        c.setReadTimeout(60000);
                        c.setRequestProperty("Content-Type",
                                options.mimeType != null ? options.mimeType : "application/octet-stream");
                        c.setFixedLengthStreamingMode(body.length);
                        OutputStream out = c.getOutputStream();
                        out.write(body);
                        out.close();
                        status = c.getResponseCode();
                        InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
                        String text = in == null ? "" : new String(readAll(in), "UTF-8");
                        try {
                            json = new JSONObject(text);
                        } catch (JSONException e) {
                            if (status == 200) error = "reply is not JSON: " + text;
                        }
                        if (status != 200) error = json != null ? json.optString("error", "status " + status) : "status " + status;
                    } finally {
                        c.disconnect();
                    }
                } catch (Failure f) {
                    status = f.status;
                    error = f.getMessage();
                } catch (IOException e) {
                    status = ResponseInfo.NetworkError;
                    error = e.toString();
                }
                final ResponseInfo info = new ResponseInfo(status, error, (System.currentTimeMillis() - t0) / 1000.0);
                final JSONObject reply = json;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (info.isOK() && options.progressHandler != null) options.progressHandler.progress(key, 1.0);
                        if (handler != null) handler.complete(key, info, reply);
                    }
                });
            }
        }.start();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
