/*
 * Singleton network front end that builds requests through the com.e.a library and adds the app
 * key and device hid to every parameter map. Requests to registered strict URLs are also signed.
 * Requests run either synchronously (requestBytes, loadImage) or through that library's queues
 * (requestString, downloadApk). Downloads are tracked in requests by URL, so a repeat call for the
 * same URL reuses the existing entry. loadImage keeps fetched images in an in-memory
 * soft-reference cache, and getCachedBitmap falls back to the library's cache. getInstance reads
 * its context from AdManager once, when the instance is created.
 */
package com.belnelia.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.e.a.f.i;
import com.e.a.f.l;
import com.e.a.g.h;
import com.e.a.g_2;
import com.e.a.j;
import com.e.a.m;
import com.e.a.q;

import com.belnelia.ad.click.AdUtils;
import com.belnelia.adcore.AdManager;
import com.belnelia.logic.plugin.SdkConfig;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetClient {

    /**
     * 客户端的静态实例
     */
    static NetClient instance;

    /**
     * Used as a set: the value is always 1, and isStrictUrl checks only key presence.
     */
    HashMap<String, Integer> strictUrls = new HashMap<>();


    /**
     * Download requests keyed by exact URL string; downloadApk consults it to reject duplicates,
     * and isDownloadFinished reads from it.
     */
    HashMap<String, com.e.a.d.f> requests = new HashMap<>();

    /**
     * 待缓存的图片资源
     */
    HashMap<String, SoftReference<Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Incremented before each new download and returned as its id, so ids start at 1.
     */
    int requestCount;

    /**
     * Set once in getInstance from AdManager; used for toasts and AdUtils.getSdkState.
     */
    Context context;

    /**
     * 追加查询字段
     */
    public static String appendQuery(String url, String query) {
        // An empty url yields null; an empty query returns url unchanged.
        if (StringUtils.isEmpty(url)) {
            url = null;
        } else if (!StringUtils.isEmpty(query)) {
            // Only the text before the first ';' receives the query. Examples: "/p" with "q=1"
            // gives "/p?q=1", "/p?a=2" gives "/p?a=2&q=1", and "/p;x" gives "/p?q=1;x".
            String[] parts = url.split(";");
            String head = parts[0];
            if (head.indexOf('?') == -1) {
                head = head.concat("?").concat(query);
            } else {
                // When url already ends with '&' no separator is added, e.g. "/p?a=2&" with "q=1"
                // gives "/p?a=2&q=1".
                if (!url.endsWith("&")) {
                    head = head.concat("&").concat(query);
                } else {
                    head = head.concat(query);
                }
            }
            parts[0] = head;
            List<String> list = StringUtils.toList(parts);
            url = StringUtils.join(list, ";");
        }

        return url;
    }

    /**
     * 清空缓存的所有 cookie。
     */
    public static void clearCookies() {
        m.c().getCookieStore().removeAll();
    }

    /**
     * params is filled in place, so a map passed by the caller gains h and hid; a null map is
     * replaced by a fresh one.
     */
    private void prepareRequest(String url, i request, Map<String, String> params, Map<String, String> headers, byte[] content, String mime) {
        boolean strictUrl = isStrictUrl(url);

        if (params == null) {
            params = new HashMap<>();
        }
        // h and hid are always added, overwriting any caller values with those keys.
        params.put("h", SdkConfig.getInstance().getAppKey());
        params.put("hid", AdManager.getInstance().getDeviceInfo().hid);

        if (strictUrl) {
            if (request.b() == q.GET) {
                request.a(params);
            } else {
                request.a(params);
            }
            // The checksum is computed from request.n() at this point, before sv, mb, cv, ck and h
            // are passed in, and ck then carries it, so sign must stay ahead of these calls.
            String checksum = sign(request.n());
            request.a("sv", SdkConfig.getInstance().version);
            String sdkState = String.valueOf(AdUtils.getSdkState(context));
            request.a("mb", sdkState);
            request.a("cv", String.valueOf(AdManager.getInstance().getAppConfig().clientVersion));
            request.a("ck", checksum);
            request.a("h", SdkConfig.getInstance().getAppKey());
        } else {
            // Only the non-strict branch attaches content here; requestBytes passes null and
            // attaches its body itself afterwards, so in that method both kinds of URL get the
            // body.
            request.a(params);
            if (content != null) {
                ByteArrayInputStream input = new ByteArrayInputStream(content);
                request.a(input, mime);
            }
        }

        if (headers != null && !headers.isEmpty()) {
            Set<String> keys = headers.keySet();
            for (String key : keys) {
                String value = headers.get(key);
                // User-Agent matches case-insensitively and is set through request.d, with a null
                // or empty value passed as ""; every other header goes through request.b.
                if (key.equalsIgnoreCase("User-Agent")) {
                    if (value == null || StringUtils.isEmpty(value)) {
                        value = "";
                        request.d(value);
                    } else {
                        request.d(value);
                    }
                } else {
                    request.b(key, value);
                }
            }
        }
    }

    /**
     * Synchronized lazy singleton; the context is read from AdManager only when the instance is
     * first created.
     */
    public static synchronized NetClient getInstance() {
        if (instance == null) {
            instance = new NetClient();
            instance.context = AdManager.getInstance().getContext();
        }
        return instance;
    }

    /**
     * Case-insensitive; null and any unmatched name give q.GET, including GET itself and typos
     * such as "PSOT".
     */
    public static q parseMethod(String method) {
        q m = q.GET;
        if (method == null) {
            m = q.GET;
        } else {
            switch (method.toUpperCase()) {
                case "HEAD":
                    m = q.HEAD;
                    break;
                case "POST":
                    m = q.POST;
                    break;
                case "PUT":
                    m = q.PUT;
                    break;
                case "PATCH":
                    m = q.PATCH;
                    break;
                case "DELETE":
                    m = q.DELETE;
                    break;
                case "OPTIONS":
                    m = q.OPTIONS;
                    break;
                case "TRACE":
                    m = q.TRACE;
                    break;
            }
        }

        return m;
    }

    /**
     * 下载指定 URL 的内容
     */
    public int downloadApk(String url, String path, NetClient.DownloadListener listener) {
        int ret = 0;
        // Returns -1 when downloads are blocked and the existing request's z() value for a URL
        // already in requests. Otherwise it returns the new requestCount id.
        if (AdManager.getInstance().getAppConfig().downloadBlocked) {
            Logger.showToastLong(context, "apk下载被阻止");
            ret = -1;
        } else {
            if (requests.containsKey(url)) {
                // 若包含同样的请求，则忽略
                ret = requests.get(url).z();
            } else {
                requestCount++;
                Logger.showToast(context, "apk开始下载");

                // path is split into its parent directory and file name for the library call; a
                // path with no separator gives a null parent.
                File dest = new File(path);
                String destDir = dest.getParent();
                String fileName = dest.getName();
                com.e.a.d.f request = m.a(url, q.GET, destDir, fileName, true, false);

                // The request is recorded before being queued, so a second call for the same URL
                // while it runs is treated as a duplicate.
                requests.put(url, request);
                m.g().a(requestCount, request, new DownloadCallback(this, listener, path));
                ret = requestCount;
            }
        }

        return ret;
    }

    /**
     * 生成校验码。按名称排序后拼接 name=value&...|secret_key，再计算摘要
     */
    final String sign(h<String, Object> p) {
        // Returns "" when p is null, when p.o() is true, and when UTF-8 encoding is reported
        // unsupported.
        if (p != null && !p.o()) {
            try {
                // Names are sorted, so the string does not depend on insertion order. Example:
                // {b:"x y", a:"1"} gives a=1&b=x+y, followed by | and the configured secret, and
                // StringUtils.hash then digests that string.
                String[] names = p.m().toArray(new String[0]);
                Arrays.sort(names);

                StringBuilder sb = new StringBuilder();

                String name = names[0];
                sb.append(name).append("=");
                // A null value still contributes name= with nothing after it.
                Object value = p.d(name);
                if (value != null) {
                    sb.append(URLEncoder.encode(value.toString(), "UTF-8"));
                }

                for (int i = 1; i < names.length; i++) {
                    name = names[i];
                    sb.append("&").append(name).append("=");
                    value = p.d(name);
                    if (value != null) {
                        sb.append(URLEncoder.encode((String) value, "UTF-8"));
                    }
                }

                sb.append("|").append(SdkConfig.getInstance().secret);
                String checksum = sb.toString();
                String result = StringUtils.hash(checksum);
                Logger.infoLog("加密：" + result);

                return result;
            } catch (UnsupportedEncodingException e) {
                Logger.warnException("生成checksum失败。", e);

                return "";
            }
        } else {
            return "";
        }
    }

    // 异步

    public final String requestString(String url, Map<String, String> params, Map<String, String> headers, String method, com.e.a.f.g<String> listener) {
        // Always returns null; the result reaches listener, and the constant 1 is passed as the
        // request's number.
        i request = m.a(url, parseMethod(method));
        prepareRequest(url, request, params, headers, null, null);
        m.f().a(1, request, listener);
        return null;
    }

    /**
     * 加载指定的图片资源并缓存；成功（或已缓存）时返回该 URL，否则返回 null。
     */
    public String loadImage(String imageUrl, int width, int height, ImageView.ScaleType scale) {
        // Returns imageUrl on a cache hit or a successful fetch, and null for empty input or a
        // failed response.
        String ret = imageUrl;
        if (StringUtils.isEmpty(imageUrl)) {
            ret = null;
        } else {
            Bitmap bitmap = NetClient.getInstance().getCachedBitmap(imageUrl);

            if (bitmap == null) {
                i<Bitmap> request = m.b(imageUrl, q.GET);
                // The request is given NONE_CACHE_REQUEST_NETWORK before it is executed, and its
                // response is read straight back.
                request.a(com.e.a.f.a_2.NONE_CACHE_REQUEST_NETWORK);
                l<Bitmap> response = m.a(request);
                if (response.b()) {
                    bitmap = response.d();
                    NetClient.getInstance().cacheBitmap(imageUrl, bitmap);
                } else {
                    ret = null;
                }
            }
        }

        return ret;
    }

    /**
     * isStrictUrl matches registered URLs exactly, so the same address with extra query text
     * counts as a different entry.
     */
    public void addStrictUrl(String url) {
        j.c("addStrictUrl : " + url);

        strictUrls.put(url, 1);
    }

    /**
     * null bitmaps are ignored; the soft reference lets the garbage collector reclaim the image,
     * after which getCachedBitmap drops the entry.
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        if (bitmap != null) {
            SoftReference<Bitmap> wref = new SoftReference<>(bitmap);
            bitmapCache.put(url, wref);
        }
    }

    // 同步

    /**
     * 下载指定 URL 的内容
     */
    public byte[] requestBytes(String url, Map<String, String> params, Map<String, String> headers, byte[] content, String mime, String method) {
        // Body content is attached after prepareRequest, and only when non-empty; returns the
        // response bytes, or null when response.b() is false.
        q m = parseMethod(method);

        i<byte[]> request = com.e.a.m.c(url, m);
        prepareRequest(url, request, params, headers, null, null);
        if (content != null && content.length > 0) {
            ByteArrayInputStream input = new ByteArrayInputStream(content);
            request.a(input, mime);
        }
        l<byte[]> response = com.e.a.m.a(request);
        if (response.b()) {
            return response.d();
        } else {
            return null;
        }
    }

    /**
     * Same as downloadApk with no listener, so the same -1, duplicate and id rules apply.
     */
    public int startDownload(String url, String path) {
        return downloadApk(url, path, null);
    }

    public Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = null;
        // A cleared soft reference removes the map entry, and the lookup then falls through to the
        // library cache.
        if (bitmapCache.containsKey(url)) {
            bitmap = bitmapCache.get(url).get();
            if (bitmap != null) {
                return bitmap;
            } else {
                bitmapCache.remove(url);
            }
        }
        // A bitmap decoded from the library cache is returned but not added to bitmapCache;
        // decodeByteArray yields null for bytes it cannot decode.
        com.e.a.b.a_2 entry = (com.e.a.b.a_2) m.b().j().a(url);
        if (entry == null) {
            bitmap = null;
        } else {
            byte[] data = entry.b();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }

        return bitmap;
    }

    /**
     * 判断指定 URL 的下载是否完毕
     */
    public boolean isDownloadFinished(String url) {
        // Unknown URLs report false; for known ones the stored request's t() is returned.
        if (!requests.containsKey(url)) {
            return false;
        } else {
            com.e.a.d.f request = requests.get(url);

            return request.t();
        }
    }

    /**
     * 指定 URL 是否参与校验的地址
     */
    public boolean isStrictUrl(String url) {
        // null and empty URLs are never strict; any other URL is strict only if it matches a
        // registered key exactly.
        return !StringUtils.isEmpty(url) && strictUrls.containsKey(url);
    }

    /**
     * 下载监听器
     */
    public interface DownloadListener {
        /**
         * 当文件下载进度变化时回调
         */
        void onProgress(int fileable, int percent, long total, long completed);

        /**
         * 当文件下载成功时回调
         */
        void onSuccess(int fileable, String filename);

        /**
         * 当文件下载完成时回调
         */
        void onFinish(int fileable, boolean ok, long spentTimeMillis, g_2 response, long range);

        /***
         * 当文件下载失败时回调
         */
        void onFailure(int fileable, Exception ex);
    }
}
