/*
 * Stand-in for xUtils' HttpHandler: one request that HttpUtils runs on a background thread with
 * java.net.HttpURLConnection. Callbacks are posted to the main thread; cancel() stops the
 * transfer at the next chunk and no callback runs after it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class HttpHandler<T> implements Runnable {

    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final String target;
    private final int connectTimeout;
    private final int readTimeout;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;

    /** Used by HttpUtils; target is the file to download to, or null to read the body as text. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
            int connectTimeout, int readTimeout, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params != null ? params : new RequestParams();
        this.target = target;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.callBack = callBack;
        post(callBack::onStart);
    }

    /**
     * Cancelling only sets a flag. The transfer stops at the next chunk that copy() reads, and
     * post() drops any callback still queued. This differs from xUtils, whose cancel() aborts the
     * underlying request at once. Here a request that is still connecting or waiting for its
     * response goes on until data arrives.
     */
    public void cancel() {
        cancelled = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            boolean get = method == HttpRequest.HttpMethod.GET;
            String u = url;
            if (get && !params.bodyParams.isEmpty()) {
                u += (u.contains("?") ? "&" : "?") + urlEncoded();
            }
            conn = (HttpURLConnection) new URL(u).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method.name());
            if (!get) {
                writeBody(conn);
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                String msg = "HTTP " + code + " " + conn.getResponseMessage();
                post(() -> callBack.onFailure(new HttpException(msg), msg));
                return;
            }
            Object result;
            try (InputStream in = conn.getInputStream()) {
                if (target == null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out, -1, false);
                    result = new String(out.toByteArray(), StandardCharsets.UTF_8);
                } else {
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file)) {
                        copy(in, out, conn.getContentLengthLong(), false);
                    }
                    result = file;
                }
            }
            ResponseInfo<T> info = new ResponseInfo<T>((T) result);
            post(() -> callBack.onSuccess(info));
        } catch (IOException e) {
            String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            post(() -> callBack.onFailure(new HttpException(e), msg));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void writeBody(HttpURLConnection conn) throws IOException {
        boolean multipart = false;
        for (Object[] p : params.bodyParams) {
            multipart |= p[1] instanceof File;
        }
        byte[] body;
        if (multipart) {
            String boundary = "----xutils" + System.nanoTime();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Object[] p : params.bodyParams) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                            .append(type != null ? type : "application/octet-stream");
                    out.write((head + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(Files.readAllBytes(file.toPath()));
                } else {
                    head.append("\r\n\r\n").append(p[1] != null ? p[1] : "");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            body = out.toByteArray();
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = urlEncoded().getBytes(StandardCharsets.UTF_8);
        }
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(body.length);
        try (OutputStream out = conn.getOutputStream()) {
            copy(new ByteArrayInputStream(body), out, body.length, true);
        }
    }

    private String urlEncoded() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object[] p : params.bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(String.valueOf(p[0]), "UTF-8")).append('=')
                    .append(URLEncoder.encode(p[1] != null ? p[1].toString() : "", "UTF-8"));
        }
        return sb.toString();
    }

    /** Copies in to out; when total is known, reports onLoading at most every 200 ms and at the end. */
    private void copy(InputStream in, OutputStream out, long total, boolean uploading) throws IOException {
        byte[] buf = new byte[8192];
        long current = 0;
        long lastReport = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            if (total > 0 && (now - lastReport >= 200 || current == total)) {
                lastReport = now;
                long done = current;
                post(() -> callBack.onLoading(total, done, uploading));
            }
        }
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }
}
