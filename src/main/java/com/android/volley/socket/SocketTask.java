/*
 * Holds one outgoing payload and a pending flag for runSession. onReceive clears the flag before
 * handleMessage, so a subclass can call setPayload there to send another frame.
 */
package com.android.volley.socket;

import android.util.Log;

public abstract class SocketTask {
    private boolean pending;

    private byte[] payload;

    protected void setPayload(String payload) {
        Log.i("kids", payload);
        // getBytes() uses the platform default charset, as does new String(data) in onReceive.
        this.payload = payload.getBytes();
        pending = true;
    }

    public void onReceive(byte[] data) {
        pending = false;
        String message = new String(data);
        Log.i("kid", message);
        handleMessage(message);
    }

    public boolean isPending() {
        return pending;
    }

    protected abstract void handleMessage(String message);

    public byte[] getPayload() {
        return payload;
    }
}
