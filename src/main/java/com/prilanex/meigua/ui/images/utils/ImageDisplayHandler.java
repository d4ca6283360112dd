/*
 * Runs on the looper it was created on and takes the LoaderResult that a LoadImageTask sent.
 */
package com.prilanex.meigua.ui.images.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Sets a loaded bitmap on its view, on the main thread, unless the view has been asked for another
 * path since.
 */
class ImageDisplayHandler extends Handler {
    final ImageLoader loader;

    ImageDisplayHandler(ImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        ImageLoader.LoaderResult result = (ImageLoader.LoaderResult) msg.obj;
        // The view's tag is compared with the loaded path; a recycled row that was asked for
        // another picture meanwhile fails this check, and the late bitmap is dropped.
        if (result.path.equals(result.imageView.getTag())) {
            result.imageView.setImageBitmap(result.bitmap);
        }
    }
}
