/*
 * Creates one ImageLoader on first request and keeps it. The loader is bound to App's shared
 * request queue, so image downloads use the same HTTP stack and URL rewriting as API calls.
 * Bitmaps are kept in a small in-memory LRU cache keyed by URL.
 */
package com.peltelor.amharatv;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Gives the image loader that works over the app's request queue, with an in-memory cache.
 */
public class MySingleton {

    private static MySingleton mInstance;
    private final ImageLoader mImageLoader;

    private MySingleton() {
        mImageLoader = new ImageLoader(App.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
            // LruCache without a sizeOf override counts entries, so the cache holds up to 20
            // bitmaps whatever their size and evicts the least recently used first.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized MySingleton getInstance(Context context) {
        if (mInstance == null) {
            // The constructor reads App.getInstance(), so this must not run before App.onCreate.
            mInstance = new MySingleton();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
