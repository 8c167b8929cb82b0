/*
 * Stores strings on disk under the app's cache directory, keyed by name, using OkHttp's
 * DiskLruCache with one value per entry. Instances are shared per name through a static map, so
 * every caller that asks for the same name uses the same cache directory. Each key is hashed to an
 * MD5 hex string before it reaches DiskLruCache, and the value is written and read as UTF-8. I/O
 * failures are printed and never thrown: put drops the value, and get returns null.
 */
package com.selravan.kids.settings;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import com.selravan.kids.component.MyApplication;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.internal.cache.DiskLruCache;
import okhttp3.internal.io.FileSystem;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class StringDiskCache {

    /**
     * Holds one cache per name for the lifetime of the process.
     */
    private static SimpleArrayMap<String, StringDiskCache> instances = new SimpleArrayMap<>();

    private final DiskLruCache diskCache;

    public static StringDiskCache getInstance(String name) {
        // The cap is 300 * 1024 = 307200 bytes, with app version 1 and one value per key.
        return open(name, 1, 1, 300 * 1024); // 300K
    }

    public static StringDiskCache open(String name, int appVersion, int valueCount,
                                       long maxSize) {
        // Once a name has been opened, later calls return the existing cache and ignore the
        // version, value count and size passed in.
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
        diskCache = DiskLruCache.create(FileSystem.SYSTEM, dir, appVersion, valueCount,
                maxSize);
    }

    public void put(String key, String value) {
        // MD5 hex always gives 32 lowercase hex characters, so any key string is accepted as a
        // cache key.
        String cacheKey = ByteString.encodeUtf8(key).md5().hex();
        try {
            DiskLruCache.Editor editor = diskCache.edit(cacheKey);
            Sink sink = editor.newSink(0);
            BufferedSink bufferedSink = Okio.buffer(sink);
            bufferedSink.writeString(value, utf8)
                    .close();
            // The value becomes visible to get only after the commit.
            editor.commit();
        } catch(IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the key was never stored, has been evicted, or could not be read.
     */
    public String get(String key) {
        String result = null;
        String cacheKey = ByteString.encodeUtf8(key).md5().hex();
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(cacheKey);
            if(snapshot != null) {
                Source source = snapshot.getSource(0);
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
