/*
 * Downloads an APK from the given URL into StoragePaths.getApkPath() on a background thread. It
 * then tells the owning EditActivity on its UI thread through ApkInstallRunnable. The outcome is
 * left in the activity's apkDownloaded flag before that UI step is posted.
 */
package com.prilanex.meigua.activity;

import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.prilanex.meigua.prefs.StoragePaths;

class ApkDownloadThread extends Thread {

    final EditActivity activity;
    private final String url;

    ApkDownloadThread(EditActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {

            HttpGet get = new HttpGet(this.url);
            DefaultHttpClient client = new DefaultHttpClient();
            // A blocking network call, which is why this code runs on its own thread.
            HttpResponse response = client.execute(get);
            // We ignore detail error info
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                FileOutputStream fos = new FileOutputStream(StoragePaths.getApkPath());
                // The body is copied in 8 KB chunks until read returns -1 at the end of the
                // stream.
                byte[] buffer = new byte[8192];
                int read = 0;
                while ((read = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, read);
                }
                fos.close();
                is.close();
                // Set only after the whole body is written; a non-200 status leaves the flag as it
                // was.
                activity.apkDownloaded =  true;
            }
        } catch (Exception e) {
            // Any exception from the connection, the read or the write marks the download as
            // failed.
            activity.apkDownloaded = false;
        }

        // Run on UI
        activity.runOnUiThread(new ApkInstallRunnable(this));
    }

}
