package com.selravan.kids.settings;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.selravan.kids.component.MyApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class StringDiskCache {

    private static SimpleArrayMap<String, StringDiskCache> instances = new SimpleArrayMap<>();

    private final d.a.a.d_2 diskCache;

    public static StringDiskCache getInstance(String name) {
        return open(name, 1, 1, 300 * 1024); // 300K
    }

    public static StringDiskCache open(String name, int appVersion, int valueCount,
                                       long maxSize) {
        StringDiskCache cache = instances.get(name);
        if(cache == null) {
            cache = new StringDiskCache(name, appVersion, valueCount, maxSize);
            instances.put(name, cache);
        }
        return cache;
    }

    private static File getCacheFile(Context context, String name) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath + File.separator + name);
    }

    private StringDiskCache(String name, int appVersion, int valueCount,
                            long maxSize) {
        File dir = getCacheFile(MyApplication.getInstance(), name);
        diskCache = d.a.a.d_2.a(d.a.e.a_2.a, dir, appVersion, valueCount,
                maxSize);
    }

    public void put(String key, String value) {
        String cacheKey = d.a.c_2.a(key);
        try {
            d.a.a.d_2.a_2 editor = diskCache.b(cacheKey);
            Sink sink = editor.a(0);
            BufferedSink bufferedSink = Okio.buffer(sink);
            bufferedSink.writeString(value, utf8)
                    .close();
            editor.b();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    public String get(String key) {
        String result = null;
        String cacheKey = d.a.c_2.a(key);
        try {
            d.a.a.d_2.c_2 snapshot = diskCache.a(cacheKey);
            if(snapshot != null) {
                Source source = snapshot.a(0);
                BufferedSource bufferedSource = Okio.buffer(source);
                result = bufferedSource.readString(utf8);
                bufferedSource.close();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }
        return result;
    }
    private static final Charset utf8 = Charset.forName("UTF-8");
}
