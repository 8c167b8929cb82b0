package com.selravan.kids.settings;

/**
 * Accepts only the exact version strings compared below; null yields false.
 */
public class VersionChecker {
    public static boolean isSupportedVersion(String version) {
        return "2@1".equals(version) || "1@1".equals(version) || "".equals(version);
    }
}
