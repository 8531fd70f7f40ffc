/*
 * Keeps decoded bitmaps by URL in one static synchronized map, which pool threads write and the
 * main thread reads.
 */
package com.zenretec.HyeondaeJutaeguiMainkeulaepeuteu.AppImageLazyLoader;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Decoded bitmaps kept in memory by URL. All instances share one map, so clear() on any of them
 * frees what the loaders hold.
 */
public class MemoryCache {
    private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

    public Bitmap get(String url) {
        return cache.get(url);
    }

    public void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    public void clear() {
        // Entries stay until clear() runs; nothing else removes them.
        cache.clear();
    }
}
