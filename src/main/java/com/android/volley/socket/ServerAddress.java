/*
 * Holds a host name and port, a direct IP with its own port, and three more ports with fixed
 * defaults; every field is public and can be changed.
 */
package com.android.volley.socket;

/**
 * 服务器地址：域名与端口，以及直连 IP 与其端口
 */
public class ServerAddress {
    public String host;
    public int port;
    public String ip;
    public int ipPort;
    /**
     * 媒体（11647）、广告推送（11945）与 HTTP 端口
     */
    public int mediaPort = 11647;
    public int adPort = 11945;
    public int httpPort = 80;

    public ServerAddress(String host, int port, String ip, int ipPort) {
        this.host = host;
        this.port = port;
        this.ip = ip;
        this.ipPort = ipPort;
    }
}
