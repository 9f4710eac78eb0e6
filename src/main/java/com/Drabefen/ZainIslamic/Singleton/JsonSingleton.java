package com.Drabefen.ZainIslamic.Singleton;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds the app's one Volley request queue.
 */
public class JsonSingleton {
    private static JsonSingleton instance;
    private RequestQueue requestQueue;

    private JsonSingleton(Context context) {
        // Built as Volley.newRequestQueue builds it, without naming the Apache HTTP client that
        // newer Android versions no longer have.
        requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        requestQueue.start();
    }

    public static synchronized JsonSingleton getInstance(Context context) {
        if (instance == null)
            instance = new JsonSingleton(context);
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
