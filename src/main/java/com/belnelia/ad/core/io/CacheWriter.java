/*
 * Writes the key string into a file named key inside dir, creating the folder first; every failure
 * is swallowed.
 */
package com.belnelia.ad.core.io;

import java.io.File;
import java.io.FileWriter;

/**
 * Marks a cache folder with the key it belongs to (file "key").
 */
public class CacheWriter {
    public static void write(File dir, String key) {
        if (dir == null || key == null) {
            return;
        }
        FileWriter writer = null;
        try {
            dir.mkdirs();
            // FileWriter replaces any earlier marker, so the file holds only the latest key.
            writer = new FileWriter(new File(dir, "key"));
            writer.write(key);
        } catch (Exception e) {
            // the marker is optional
        } finally {
            com.e.a.g.f.a(writer);
        }
    }
}
