package com.e.a.d;

import com.e.a.q;

/**
 * Stand-in for NoHttp's DownloadRequest (not served): where one url is saved, and whether it is done.
 */
public class f {
    public final String url;
    final q method;
    public final String fileFolder;
    public final String fileName;
    /**
     * Kept but never read: the queue neither resumes nor deletes an old file.
     */
    final boolean range;
    final boolean deleteOld;
    int what;
    volatile boolean finished;

    public f(String url, q method, String fileFolder, String fileName, boolean range, boolean deleteOld) {
        this.url = url;
        this.method = method;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.range = range;
        this.deleteOld = deleteOld;
    }

    /** the what under which the request was queued */
    public int z() {
        return what;
    }

    /** isFinished */
    public boolean t() {
        return finished;
    }
}
