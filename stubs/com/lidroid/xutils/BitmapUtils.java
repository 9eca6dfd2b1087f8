/*
 * Stand-in for xUtils' BitmapUtils: display() loads an image (http(s) URL or local file path)
 * on a background thread and sets it on the ImageView on the main thread. A null or empty uri,
 * or a failed load, leaves the view as it is; only the latest display() of a view is applied.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    /** The uri each view last asked for; touched on the main thread only. */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<ImageView, String>();

    public BitmapUtils(Context context) {
    }

    public void display(ImageView view, String uri) {
        if (uri == null || uri.isEmpty()) {
            return;
        }
        PENDING.put(view, uri);
        EXECUTOR.execute(() -> {
            Bitmap bitmap = load(uri);
            if (bitmap != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (uri.equals(PENDING.get(view))) {
                        PENDING.remove(view);
                        view.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap load(String uri) {
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return BitmapFactory.decodeFile(uri);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(uri).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
