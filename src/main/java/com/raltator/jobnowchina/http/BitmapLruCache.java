/*
 * An LruCache of bitmaps keyed by URL that serves as Volley's ImageLoader image cache. It weighs
 * each entry by its pixel bytes, so the limit is a byte budget.
 */
package com.raltator.jobnowchina.http;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
        ImageLoader.ImageCache {
    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    /**
     * Returns one eighth of the runtime's maximum heap in bytes, matching the byte units of
     * sizeOf. For example, a 256 MB limit gives 32 MB.
     */
    public static int defaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory());
        final int cacheSize = maxMemory / 8;//缓存大小为应用最大可申请内存的1/8
        return cacheSize;

    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    protected int bitmapSize(String key, Bitmap value) {
        // Row stride times height gives the pixel byte count. For example, a 100 x 100 ARGB_8888
        // bitmap is 400 x 100 = 40000 bytes.
        return (value.getRowBytes() * value.getHeight());
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
