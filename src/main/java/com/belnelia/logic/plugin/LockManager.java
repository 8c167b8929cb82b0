package com.belnelia.logic.plugin;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class LockManager {

    Map<String, ReentrantLock> locks = new HashMap<>();
    static LockManager instance;
    boolean closed = false;

    private LockManager() {

    }

    public static LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    /**
     * An unknown key only logs an error; nothing is thrown.
     */
    public void unlock(String key) {
        if (locks.containsKey(key)) {
            ReentrantLock lock = locks.get(key);
            if (lock != null) {
                lock.unlock();
            }
        } else {
            Log.e("Lock", "no lock : " + key);
        }
    }

    /**
     * Returns false once closed, when timeout milliseconds pass without the lock, or when
     * interrupted.
     */
    public boolean tryLock(String key, long timeout) {
        Log.e("Lock", "enter tryLock : " + key + "," + timeout);
        if (closed) {
            return false;
        }
        ReentrantLock lock = null;
        try {
            synchronized (locks) {
                if (locks.containsKey(key)) {
                    lock = locks.get(key);
                } else {
                    lock = new ReentrantLock(false);
                    locks.put(key, lock);
                }
            }
            Log.e("Lock", "tryLock : " + key + "," + timeout);
            return lock.tryLock(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Release only if this thread holds it, so unlock cannot throw
            // IllegalMonitorStateException.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
            return false;
        }

    }
}
