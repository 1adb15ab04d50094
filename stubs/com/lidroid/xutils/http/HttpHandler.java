// Stand-in for xUtils 2 (com.lidroid.xutils): one request; runs it on a worker thread and posts its callbacks to the main Looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpHandler<T> implements Runnable {
    private static final int RUNNING = 0;
    private static final int DONE = 1;
    private static final int CANCELLED = 2;

    private final AtomicInteger state = new AtomicInteger(RUNNING);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final int timeout;
    private final String userAgent;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final RequestCallBack<T> callBack;

    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, int timeout,
            String userAgent, File target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.timeout = timeout;
        this.userAgent = userAgent;
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
    }

    public void start(Executor executor) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        executor.execute(this);
    }

    // After a cancel, no success or failure is delivered; onCancelled runs once. No-op once finished.
    public void cancel() {
        if (state.compareAndSet(RUNNING, CANCELLED)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onCancelled();
                }
            });
        }
    }

    @Override
    public void run() {
        if (state.get() != RUNNING) {
            return;
        }
        HttpURLConnection conn = null;
        // Makes a single attempt; xUtils 2 retries a failed request through its retry handler.
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(method.name());
            conn.setUseCaches(false);
            if (userAgent != null) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            long have = 0;
            if (target != null && autoResume && target.isFile()) {
                have = target.length();
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            HttpEntity entity = params == null ? null : params.getEntity();
            if (entity != null) {
                String type = params.getContentType();
                if (type == null && entity.getContentType() != null) {
                    type = entity.getContentType().getValue();
                }
                if (type != null) {
                    conn.setRequestProperty("Content-Type", type);
                }
                conn.setDoOutput(true);
                if (entity.getContentLength() >= 0) {
                    conn.setFixedLengthStreamingMode(entity.getContentLength());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    entity.writeTo(out);
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                String msg = conn.getResponseMessage();
                finish(null, new HttpException(code, msg), msg);
                return;
            }
            long total = conn.getContentLengthLong();
            InputStream in = conn.getInputStream();
            Object result;
            if (target == null) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                copy(in, buffer, total, 0);
                result = new String(buffer.toByteArray(), charsetOf(conn.getContentType()));
            } else {
                boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
                File file = autoRename ? renamed(conn.getHeaderField("Content-Disposition")) : target;
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                OutputStream out = new FileOutputStream(file, append);
                try {
                    copy(in, out, append && total >= 0 ? total + have : total, append ? have : 0);
                } finally {
                    out.close();
                }
                result = file;
            }
            if (state.get() == RUNNING) {
                finish(result, null, null);
            }
        } catch (Exception e) {
            finish(null, new HttpException(e), e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void copy(InputStream in, OutputStream out, final long total, long current) throws IOException {
        try {
            byte[] buf = new byte[8192];
            int n;
            while (state.get() == RUNNING && (n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                current += n;
                // Posts progress for every chunk read; xUtils 2 limits onLoading to the callback's
                // rate, one second by default.
                if (total > 0) {
                    final long now = current;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (state.get() == RUNNING) {
                                callBack.onLoading(total, now, false);
                            }
                        }
                    });
                }
            }
        } finally {
            in.close();
        }
    }

    private File renamed(String disposition) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at < 0) {
            return target;
        }
        String name = disposition.substring(at + 9).replace("\"", "").trim();
        return name.length() == 0 ? target : new File(target.getParentFile(), new File(name).getName());
    }

    private static Charset charsetOf(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        if (at >= 0) {
            try {
                return Charset.forName(contentType.substring(at + 8).split(";")[0].replace("\"", "").trim());
            } catch (Exception e) {
                // unknown charset: fall back to UTF-8
            }
        }
        return Charset.forName("UTF-8");
    }

    @SuppressWarnings("unchecked")
    private void finish(final Object result, final HttpException error, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!state.compareAndSet(RUNNING, DONE)) {
                    return;
                }
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) result));
                } else {
                    callBack.onFailure(error, msg);
                }
            }
        });
    }
}
