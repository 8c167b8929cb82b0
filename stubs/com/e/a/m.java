package com.e.a;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.e.a.b.CacheStore;
import com.e.a.d.DownloadQueue;
import com.e.a.f.RequestQueue;
import com.e.a.f.a_2;
import com.e.a.f.i;
import com.e.a.f.l;

import java.io.UnsupportedEncodingException;
import java.net.CookieManager;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Stand-in for NoHttp's static entry (com.yanzhenjie.nohttp.NoHttp 1.1.x, not served), under the
 * obfuscated name the ad SDK imports. Requests run on okhttp3.
 */
public class m {
    public static final OkHttpClient client = new OkHttpClient();
    static final CookieManager cookieManager = new CookieManager();
    static final RequestQueue requestQueue = new RequestQueue();
    static final DownloadQueue downloadQueue = new DownloadQueue();
    static final Config config = new Config();

    /** createStringRequest */
    public static i<String> a(String url, q method) {
        return new i<String>(url, method) {
            @Override
            public String parse(byte[] data) {
                try {
                    return new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        };
    }

    /** createImageRequest */
    public static i<Bitmap> b(String url, q method) {
        return new i<Bitmap>(url, method) {
            @Override
            public Bitmap parse(byte[] data) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        };
    }

    /** createByteArrayRequest */
    public static i<byte[]> c(String url, q method) {
        return new i<byte[]>(url, method) {
            @Override
            public byte[] parse(byte[] data) {
                return data;
            }
        };
    }

    /** startRequestSync */
    public static <T> l<T> a(i<T> request) {
        try (Response response = client.newCall(request.build()).execute()) {
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            T result = response.isSuccessful() ? request.parse(data) : null;
            if (result != null && request.cacheMode != a_2.NONE_CACHE_REQUEST_NETWORK) {
                CacheStore.put(request.url, data);
            }
            return new l<>(result != null, result, response.code(), null);
        } catch (Exception e) {
            return new l<>(false, null, -1, e);
        }
    }

    /** createDownloadRequest */
    public static com.e.a.d.f a(String url, q method, String fileFolder, String filename, boolean isRange, boolean isDeleteOld) {
        return new com.e.a.d.f(url, method, fileFolder, filename, isRange, isDeleteOld);
    }

    /** getDownloadQueueInstance */
    public static DownloadQueue g() {
        return downloadQueue;
    }

    /** getRequestQueueInstance */
    public static RequestQueue f() {
        return requestQueue;
    }

    /** getInitializeConfig */
    public static Config b() {
        return config;
    }

    /** the cookie manager of the requests */
    public static CookieManager c() {
        return cookieManager;
    }

    /** NoHttp's InitializeConfig: only its cache store is used. */
    public static class Config {
        /** getCacheStore */
        public CacheStore j() {
            return CacheStore.instance;
        }
    }
}
