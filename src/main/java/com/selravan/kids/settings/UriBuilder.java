package com.selravan.kids.settings;

import android.net.Uri;

public class UriBuilder {

    public static Uri serverUri(String j) {
        return Uri.parse("http://203.0.113.10/serviceapi/source?cmd=getfile&version=1.0&j=" + j);
    }

    public static Uri resourceUri(int resourceId) {
        return Uri.parse("res:///" + resourceId);
    }

    public static Uri assetUri(String assetFile) {
        return Uri.parse("asset:///" + assetFile);
    }

    public static Uri fileUri(String filePath) {
        return Uri.parse("file:///" + filePath);
    }
}
