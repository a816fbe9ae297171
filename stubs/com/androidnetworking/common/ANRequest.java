// Stand-in for the com.androidnetworking request and its GET builder, written from its callers: the
// request runs with HttpURLConnection on a background thread and its JSON result (or error) is
// posted to the listener on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ANRequest {

    private static final int TIMEOUT_MS = 30_000;

    private final String url;
    private final Object tag;
    private final boolean useCaches;
    private final boolean networkOnly;

    private ANRequest(GetRequestBuilder builder) {
        this.url = builder.url;
        this.tag = builder.tag;
        this.useCaches = builder.useCaches;
        this.networkOnly = builder.networkOnly;
    }

    /** Runs the GET on a background thread; the listener is called on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject json = new JSONObject(fetch());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(json);
                        }
                    });
                } catch (final ANError e) {
                    postError(main, listener, e);
                } catch (IOException | JSONException | RuntimeException e) {
                    postError(main, listener, new ANError(e));
                }
            }
        }, "ANRequest " + (tag == null ? url : tag.getClass().getSimpleName()));
        worker.start();
    }

    private static void postError(Handler main, final JSONObjectRequestListener listener,
            final ANError error) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private String fetch() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(useCaches);
            if (networkOnly) {
                connection.setRequestProperty("Cache-Control", "no-cache");
            }
            connection.setRequestProperty("Accept", "application/json");
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                InputStream err = connection.getErrorStream();
                throw new ANError(code, err == null ? null : readAll(err));
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** Builder returned by AndroidNetworking.get(url). */
    public static class GetRequestBuilder {

        private final String url;
        private Object tag;
        private boolean useCaches = true;
        private boolean networkOnly;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Labels the request (the worker thread is named after it). */
        public GetRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Keeps the reply out of the HTTP cache. */
        public GetRequestBuilder doNotCacheResponse() {
            this.useCaches = false;
            return this;
        }

        /** Asks every cache on the way for a fresh reply from the server. */
        public GetRequestBuilder getResponseOnlyFromNetwork() {
            this.useCaches = false;
            this.networkOnly = true;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
