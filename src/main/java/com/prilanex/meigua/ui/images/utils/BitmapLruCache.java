/*
 * An LruCache whose capacity and entry sizes are counted in bytes, so maxBytes bounds the total
 * pixel memory held.
 */
package com.prilanex.meigua.ui.images.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * ImageLoader's memory cache, sized in bytes.
 */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final ImageLoader loader;

    BitmapLruCache(ImageLoader loader, int maxBytes) {
        super(maxBytes);
        this.loader = loader;
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Counts the bytes of the pixel rows: a 100x100 ARGB_8888 bitmap has 400-byte rows and
        // counts 40000.
        return value.getRowBytes() * value.getHeight();
    }
}
