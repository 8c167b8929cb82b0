/*
 * Recycles byte arrays up to a total byte limit. Each array sits in two lists, one in return order
 * for eviction and one sorted by length for lookup. Both lists must hold the same arrays, and
 * currentSize must equal their total length. Every method is synchronized.
 */
package com.android.volley.toolbox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * byte 数组缓存池.
 */
public class ByteArrayPool {
    /**
     * 缓存池中所有的缓存列表，缓存块按归还时间排序
     */
    private List<byte[]> buffersByUse = new LinkedList<>();

    /**
     * 缓存池中所有的缓存列表，缓存块按大小排序
     */
    private List<byte[]> buffersBySize = new ArrayList<>(64);

    /**
     * 当前缓存池总大小
     */
    private int currentSize = 0;

    /**
     * 缓存池容量最大值
     */
    private final int sizeLimit;

    /**
     * 排序算法比较对象
     */
    protected static final Comparator<byte[]> SIZE_COMPARATOR =
            new Comparator<byte[]>() {
                @Override
                public int compare(byte[] lhs, byte[] rhs) {
                    // 返回 byte 数组长度的差值
                    return lhs.length - rhs.length;
                }
            };

    /**
     * 初始化 ByteArrayPool.
     *
     * @param sizeLimit 缓存区最大值
     */
    public ByteArrayPool(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    /**
     * 将当前缓存池容量维护在指定值，如果超出则移除最早归还的缓存块
     */
    private synchronized void trimToSize() {
        // Drops the earliest returned arrays until the total fits; for example, with limit 100,
        // arrays of 60 then 50 bytes lose the 60.
        while (currentSize > sizeLimit) {
            byte[] buffer = buffersByUse.remove(0);
            // remove(Object) uses equals, which is identity for arrays, so exactly this array
            // leaves the sorted list.
            buffersBySize.remove(buffer);
            currentSize -= buffer.length;
        }
    }

    /**
     * 将 buf 归还缓存池，如果超出缓存容量则移除最早归还的缓存块.
     *
     * @param buf 需要缓存的byte数组
     */
    public synchronized void returnBuffer(byte[] buf) {
        // Null arrays and arrays larger than the whole limit are not kept.
        if (buf == null || buf.length > sizeLimit) {
            return;
        }
        // 将缓存数组添加到归还顺序队列和 size 队列中
        buffersByUse.add(buf);
        int pos = Collections.binarySearch(buffersBySize, buf, SIZE_COMPARATOR);
        if (pos < 0) {
            // A miss returns -(insertion point) - 1. With lengths [4, 8, 16], a new 10 gives -3,
            // so pos becomes 2.
            pos = -pos - 1;
        }
        buffersBySize.add(pos, buf);
        // 最新缓存后重新计算缓存池容量
        currentSize += buf.length;
        trimToSize();
    }

    /**
     * 从缓存中获取相应大小的 byte[].
     *
     * @param len 申请大小
     * @return 申请结果
     */
    public synchronized byte[] getBuffer(int len) {
        for (int i = 0; i < buffersBySize.size(); i++) {
            byte[] buf = buffersBySize.get(i);
            // Takes the smallest array at least len long, so the result may be longer than
            // requested.
            if (buf.length >= len) {
                currentSize -= buf.length;
                buffersBySize.remove(i);
                buffersByUse.remove(buf);
                return buf;
            }
        }
        // When nothing fits, a new array is allocated, and it joins the pool only if it is
        // returned later.
        return new byte[len];
    }
}
