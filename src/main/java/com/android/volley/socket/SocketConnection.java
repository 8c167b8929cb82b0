/*
 * Exchanges length-prefixed frames over a plain TCP socket. Hosts are resolved through DnsCache
 * and reads time out after 15 seconds. Frames pass through SecureSocketKeys encoders and decoders
 * whose flag is true only for port 11645. sendAndReceive uses a fresh socket for each request.
 */
package com.android.volley.socket;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import com.android.crypto.SecureSocketKeys;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class SocketConnection {
    private ServerConfig config;

    /**
     * 5 * 1024 * 1024 = 5242880 bytes. readFrame rejects lengths at or above this before it
     * allocates.
     */
    private final static int MAX_FRAME_LENGTH = 5 * 1024 * 1024; // 5M


    public SocketConnection(ServerConfig config) {
        this.config = config;
    }


    public static Socket openSocket(ServerAddress address) throws IOException {
        Socket socket = new Socket(DnsCache.resolve(address.host), address.port);
        socket.setSoTimeout(15000);
        return socket;
    }


    public static void closeSocket(Socket socket) throws IOException {
        if (!socket.isClosed()) {
            socket.close();
        }
    }


    public static void writeFrame(Socket socket, byte[] data) throws IOException {

        byte[] encrypted;

        // The flag depends on the socket's remote port, so a server on 11645 gets the true
        // variant.
        if (socket.getPort() == 11645) {

            encrypted = SecureSocketKeys.getEncoder(socket).encode(data, true);

        } else {

            encrypted = SecureSocketKeys.getEncoder(socket).encode(data, false);

        }

        OutputStream out = socket.getOutputStream();
        // The encoded length is written first through StreamIo, followed by the encoded bytes.
        StreamIo.writeLength(out, encrypted.length);
        out.write(encrypted);
    }


    public static byte[] readFrame(Socket socket) throws IOException {
        InputStream in = socket.getInputStream();
        int frameLength = StreamIo.readLength(in);
        // A zero, negative or oversized length ends the exchange with an IOException that carries
        // the length.
        if (frameLength <= 0 || frameLength >= MAX_FRAME_LENGTH) {
            throw new IOException("数据长度：" + frameLength);
        }
        byte[] data = StreamIo.readBytes(in, frameLength);
        // Decodes with the same port rule as writeFrame.
        return socket.getPort() == 11645
                ? SecureSocketKeys.getDecoder(socket).decode(data, true)
                : SecureSocketKeys.getDecoder(socket).decode(data, false);
    }


    public Socket connect() throws IOException {
        ServerAddress endpoint = config.getEndpoint();
        Socket socket = new Socket(DnsCache.resolve(endpoint.host), endpoint.port);
        socket.setSoTimeout(15000);
        return socket;
    }


    public byte[] sendAndReceive(Request<?> request) throws IOException, AuthFailureError {
        byte[] data = request.getBody();
        Socket socket = connect();
        try {
            writeFrame(socket, data);
            byte[] result = readFrame(socket);
            return result;
        } finally {
            // Runs on every path, including when writing or reading throws.
            closeSocket(socket);
        }
    }


}
