package com.selravan.kids.settings;

import android.net.Uri;

import com.android.volley.socket.ServerAddress;
import com.android.volley.socket.ServerConfig;
import com.selravan.kids.component.MyApplication;

public class UriBuilder {

    /**
     * Reads the server address from the server_config file under the app's files directory on
     * every call, then builds the getfile URL with j appended as given.
     */
    public static Uri serverUri(String j) {
        ServerAddress server = new ServerConfig(MyApplication.getInstance().getFilesDir() + "/server_config").getEndpoint();
        return Uri.parse("http://" + server.ip + ":" + server.httpPort + "/serviceapi/source?cmd=getfile&version=1.0&j=" + j);
    }

    /**
     * The URI scheme strings below point at a drawable resource id, an asset file, or a local file
     * path.
     */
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
