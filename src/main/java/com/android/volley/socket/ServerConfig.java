/*
 * Holds the TCP server endpoint for socket requests. It starts from built-in defaults and
 * overrides them with values from a properties file.
 */
package com.android.volley.socket;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ServerConfig {
    private String deviceId;

    /**
     * TCP服务器地址
     */
    private ServerAddress endpoint;

    public ServerConfig(String deviceId) {
        this.deviceId = deviceId;
        endpoint = new ServerAddress("app.server.example", 11645, "203.0.113.10", 11645);
        // 配置文件（host、ip 与各端口，key=value）中的值优先
        Properties settings = new Properties();
        // deviceId is opened as a file path; StackFactory passes the app's files directory plus
        // "/server_config".
        try (InputStream in = new FileInputStream(deviceId)) {
            settings.load(in);
        } catch (IOException e) {
            // A missing or unreadable file keeps every default.
            return;
        }
        endpoint.host = settings.getProperty("host", endpoint.host);
        endpoint.ip = settings.getProperty("ip", endpoint.ip);
        // A non-numeric port value throws NumberFormatException out of the constructor.
        endpoint.port = Integer.parseInt(settings.getProperty("port", String.valueOf(endpoint.port)));
        // ipPort always follows port, because the file has no separate key for it.
        endpoint.ipPort = endpoint.port;
        endpoint.mediaPort = Integer.parseInt(settings.getProperty("mediaport", String.valueOf(endpoint.mediaPort)));
        endpoint.adPort = Integer.parseInt(settings.getProperty("adport", String.valueOf(endpoint.adPort)));
        endpoint.httpPort = Integer.parseInt(settings.getProperty("httpport", String.valueOf(endpoint.httpPort)));
    }

    public ServerAddress getEndpoint() {
        return endpoint;
    }

    public void reset() {

    }

}
