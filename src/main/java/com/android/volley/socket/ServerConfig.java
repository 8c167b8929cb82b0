package com.android.volley.socket;

public class ServerConfig {
    private String deviceId;

    /**
     * TCP服务器地址
     */
    private ServerAddress endpoint;

    public ServerConfig(String deviceId) {
        this.deviceId = deviceId;
        endpoint = new ServerAddress("app.server.example", 11645, "203.0.113.10", 11645);
    }

    public ServerAddress getEndpoint() {
        return endpoint;
    }

    public void reset() {

    }

}
