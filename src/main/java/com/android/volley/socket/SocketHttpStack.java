/*
 * Implements Volley's Network over the socket protocol. performRequest sends the request body as
 * one frame and wraps the reply. runSession keeps one socket open and exchanges frames while the
 * task is pending.
 */
package com.android.volley.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.Network;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.TimeoutError;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class SocketHttpStack implements Network {

    private ServerConfig config;

    private SocketConnection connection;

    public SocketHttpStack(String deviceId) {
        config = new ServerConfig(deviceId);
        connection = new SocketConnection(config);
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetworkError, TimeoutError, AuthFailureError {

        NetworkResponse response = null;

        try {

            byte[] data = connection.sendAndReceive(request);

            // Every reply is reported as status 200 with no headers, notModified false and network
            // time 0.
            response = new NetworkResponse(200, data, null, false, 0);

        } catch (SocketTimeoutException e) {

            // On a read timeout, config.reset() runs before Volley receives the TimeoutError.
            config.reset();

            throw new TimeoutError();

        } catch (IOException e) {

            throw new NetworkError(e);

        }

        return response;
    }


    public void runSession(SocketTask task) throws IOException {

        Socket socket = connection.connect();

        try {

        // onReceive clears pending, so there is one round per setPayload call, and a new payload
        // set in handleMessage continues the session.
        while (task.isPending()) {

            SocketConnection.writeFrame(socket, task.getPayload());

            byte[] result = SocketConnection.readFrame(socket);

            task.onReceive(result);

        }

        } finally {

        SocketConnection.closeSocket(socket);

        }

    }


}
