/*
 * Runs on ImageLoader's thread pool, one task per requested picture. It sizes, decodes and caches
 * the picture, hands the result to uiHandler, then returns its pool permit.
 */
package com.prilanex.meigua.ui.images.utils;

import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ImageView;

/**
 * Decodes one local picture at about the view's size, caches it and posts it for display, then
 * frees its pool thread.
 */
class LoadImageTask implements Runnable {
    final ImageLoader loader;
    private final ImageView imageView;
    private final String path;

    LoadImageTask(ImageLoader loader, ImageView imageView, String path) {
        this.loader = loader;
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    public void run() {
        ImageLoader.ImageSize size = loader.calculateImageSize(imageView);
        Bitmap bitmap = loader.decodeSampledBitmap(path, size.width, size.height);
        loader.cacheBitmap(path, bitmap);
        // LoaderResult is an inner class of ImageLoader, so it is created through the loader
        // instance.
        ImageLoader.LoaderResult result = loader.new LoaderResult();
        // The bitmap is read back from the cache rather than taken straight from the decode.
        result.bitmap = loader.getCachedBitmap(path);
        result.imageView = imageView;
        result.path = path;
        Message message = Message.obtain();
        message.obj = result;
        loader.uiHandler.sendMessage(message);
        // Releasing the permit comes last, after the message is sent. It lets PollingThread,
        // blocked since handing this task over, dispatch the next one.
        loader.threadPoolSemaphore.release();
    }
}
