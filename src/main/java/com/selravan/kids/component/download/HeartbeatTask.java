/*
 * Sends one heartbeat over a raw socket and reports the outcome as an integer code. The JSON
 * message is built once in the constructor and reused on every run. run checks the application and
 * its flags, then connectivity, then does one open, write, read and close exchange; only an exact
 * match of the reply records the time in HeartService.lastHeartbeat.
 */
package com.selravan.kids.component.download;

import android.os.SystemClock;

import app.util.Logger;
import app.util.SocketClient;

import com.android.volley.socket.SocketConnection;
import com.selravan.kids.component.HeartService;
import com.selravan.kids.component.MyApplication;

import java.net.Socket;

public class HeartbeatTask implements Job {
    private com.android.volley.socket.ServerAddress server;
    private String heartbeatMessage;

    public HeartbeatTask(com.android.volley.socket.ServerAddress server, String userId, String userKey) {
        this.server = server;
        StringBuilder builder = new StringBuilder();
        builder.append("{\"cmd\":\"heartbeat\",\"userid\":\"")
                .append(userId)
                .append("\",\"userkey\":\"")
                .append(userKey)
                .append("\"}");
        heartbeatMessage = builder.toString();
    }

    @Override
    public int run() {
        // Stays 200 when the application instance is null or has no flag set, so a skipped
        // heartbeat returns the same code as a successful one.
        int result = 200;
        MyApplication application = MyApplication.getInstance();
        if (application != null && application.hasAnyFlag()) {
            if (SocketClient.isNetworkConnected(application)) {
                try {
                    byte[] response;
                    Socket socket = SocketConnection.openSocket(server);
                    // getBytes here and new String below use the platform default charset.
                    SocketConnection.writeFrame(socket, heartbeatMessage.getBytes());
                    response = SocketConnection.readFrame(socket);
                    SocketConnection.closeSocket(socket);
                    String data = new String(response);
                    Logger.getFirstInstance().log(heartbeatMessage);
                    Logger.getFirstInstance().log(data);
                    // Exact string comparison: a reply with extra whitespace or reordered fields
                    // counts as a failure.
                    if ("{\"code\":0,\"desc\":\"\",\"result\":\"OK\"}".equals(data)) {
                        // elapsedRealtime counts from boot and keeps counting during sleep, so
                        // this stamp only compares with other elapsedRealtime values.
                        HeartService.lastHeartbeat = SystemClock.elapsedRealtime();
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached on a failure or on any reply other than OK
                result = 500;
            } else result = 100;
        }
        return result;
    }
}
