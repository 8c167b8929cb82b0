/*
 * Checks length-prefixed framing over a real loopback connection. A frame written by one socket
 * arrives as a four-byte length followed by the bytes, frames flow in both directions, and a zero
 * length is rejected with IOException.
 */
package com.android.volley.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class SocketConnectionTest {

    @Test
    public void framesCrossALoopbackSocketPairIntact() throws Exception {
        // Port 0 lets the system pick a free port. Connecting before accept works because the
        // connection waits in the backlog.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Socket client = SocketConnection.openSocket(new ServerAddress("127.0.0.1", server.getLocalPort(), "127.0.0.1", 0));
            Socket peer = server.accept();
            byte[] payload = "{\"cmd\":\"login\",\"username\":\"小明\"}".getBytes("UTF-8");
            SocketConnection.writeFrame(client, payload);
            byte[] header = StreamIo.readBytes(peer.getInputStream(), 4);
            // The big-endian length sits in the last byte, which matches only because the payload
            // is under 256 bytes.
            assertArrayEquals(new byte[]{0, 0, 0, (byte) payload.length}, header);
            assertArrayEquals(payload, StreamIo.readBytes(peer.getInputStream(), payload.length));

            SocketConnection.writeFrame(peer, "{\"code\":0}".getBytes());
            assertEquals("{\"code\":0}", new String(SocketConnection.readFrame(client)));

            OutputStream out = peer.getOutputStream();
            // A bare zero-length header with no body, which readFrame must refuse.
            StreamIo.writeLength(out, 0);
            try {
                SocketConnection.readFrame(client);
                fail("an empty frame must be refused");
            } catch (IOException expected) {
            }
            SocketConnection.closeSocket(client);
            peer.close();
        }
    }
}
