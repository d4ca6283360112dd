/*
 * Hands WebView downloads to another app by opening the URL with an ACTION_VIEW intent. Null URLs
 * and any scheme other than http or https are ignored.
 */
package com.prilanex.meigua.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

class WebViewDownloadListener implements DownloadListener {

    WebViewDownloadListener(WebViewActivity a) {
        this.activity = a;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    final WebViewActivity activity;
}
