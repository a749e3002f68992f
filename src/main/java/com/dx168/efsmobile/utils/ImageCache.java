package com.dx168.efsmobile.utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of bitmaps by key, sized to an eighth of the heap.
 */
public class ImageCache extends LruCache<String, Bitmap> {

    public ImageCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getByteCount();
    }
}
