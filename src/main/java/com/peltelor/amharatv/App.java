/*
 * Puts itself in a static field at startup and initialises Sugar ORM, then builds one Volley queue
 * the first time it is asked for. The queue's HTTP stack passes every outgoing URL through rewrite
 * just before connecting. RequestServices and MySingleton both reach this queue through
 * getInstance.
 */
package com.peltelor.amharatv;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.orm.SugarContext;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Holds the app's one Volley queue. When the system property api.base is set (for example
 * http://127.0.0.1:8765), every request goes to that base instead, keeping its path and query.
 */
public class App extends Application {

    private static App mInstance;
    private RequestQueue mRequestQueue;

    /**
     * Returns null until onCreate has run, so any caller must run after the application is
     * created.
     */
    public static synchronized App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        SugarContext.init(this);
    }

    public RequestQueue getRequestQueue() {
        // The queue is built on the first call; every later call returns that same queue.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return rewrite(originalUrl);
                }
            }));
        }
        return mRequestQueue;
    }

    static String rewrite(String originalUrl) {
        String base = System.getProperty("api.base");
        // An empty property counts as unset, so URLs pass through unchanged.
        if (base == null || base.isEmpty()) {
            return originalUrl;
        }
        try {
            URL url = new URL(originalUrl);
            return base + url.getPath() + (url.getQuery() != null ? "?" + url.getQuery() : "");
        } catch (MalformedURLException e) {
            return originalUrl;
        }
    }
}
