/*
 * Resolves host names through an HTTP DNS service and keeps each answer in a static map for ten
 * minutes. Literal addresses and localhost go to the system resolver. Other hosts go to queryDns,
 * which reads the first address from the service's plain-text reply and falls back to the system
 * resolver when the query fails.
 */
package com.android.volley.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;

/**
 * 通过 HTTP DNS 解析域名，结果缓存十分钟
 */
public class DnsCache {

    /**
     * Shared by all callers; entries are replaced on refresh but never removed.
     */
    private static HashMap<String, CacheEntry> CACHE = new HashMap<String, CacheEntry>();

    static class CacheEntry {
        InetAddress address;
        long timestamp;

        public CacheEntry(InetAddress address, long timestamp) {
            this.address = address;
            this.timestamp = timestamp;
        }
    }


    public static InetAddress resolve(String host) throws UnknownHostException {
        InetAddress address;
        CacheEntry entry = CACHE.get(host);
        // A missing entry, or one older than 10 * 1000 * 60 = 600000 ms, triggers a new lookup.
        if (entry == null || System.currentTimeMillis() - entry.timestamp > 10 * 1000 * 60) {
            // IP 地址与本机名无需经 HTTP DNS 解析
            boolean literal = host.equals("localhost") || host.matches("[0-9.]+") || host.contains(":");
            entry = literal ? new CacheEntry(InetAddress.getByName(host), System.currentTimeMillis()) : queryDns(host);
            CACHE.put(host, entry);
        }
        address = entry.address;

        return address;
    }


    private static CacheEntry queryDns(String domain) throws UnknownHostException {
        HttpURLConnection conn = null;
        try {
            // The domain is appended to the query string without encoding.
            URL url = new URL("http://119.29.29.29/d?dn=" + domain);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream();
                int length = conn.getContentLength();
                InetAddress ip = null;
                // A reply with no positive Content-Length is not parsed and falls through to the
                // system resolver.
                if (length > 0) {
                    byte[] bytes = new byte[length];
                    inStream.read(bytes);
                    String addr = new String(bytes);
                    if (addr.contains(";")) {
                        // For a reply like "a;b", only the first address "a" is used.
                        addr = addr.split(";")[0];
                    }
                    ip = InetAddress.getByName(addr);
                    return new CacheEntry(ip, System.currentTimeMillis());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // 失败时使用系统 DNS，时间戳提前七分钟，使该结果三分钟后过期
        return new CacheEntry(InetAddress.getByName(domain), System.currentTimeMillis() - 7 * 1000 * 60);
    }
}
