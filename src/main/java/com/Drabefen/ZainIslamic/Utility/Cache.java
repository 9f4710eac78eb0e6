/*
 * One LruCache, made on first request and kept in a static field, that holds up to 64 entries for
 * the whole process.
 */
package com.Drabefen.ZainIslamic.Utility;

import android.util.LruCache;

/**
 * An in-memory cache kept for the app's life.
 */
public class Cache {
    private static Cache instance;
    private LruCache<String, Object> lru = new LruCache<>(64);

    public static synchronized Cache getInstance() {
        if (instance == null)
            instance = new Cache();
        return instance;
    }

    public LruCache<String, Object> getLru() {
        return lru;
    }
}
