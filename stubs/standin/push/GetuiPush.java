/*
 * Stand-in for the Getui push service (the com.igexin SDK and its servers, which no registry
 * serves). The app calls none of its classes: it meets the service only through the broadcast that
 * GetuiReceiver takes. The service broadcasts to the app's own package an int extra "action":
 * 10002 with the client id the push server gave this device ("clientid"), and 10001 with a
 * pass-through message ("payload", bytes). The real broadcast action carries the Getui app id,
 * which the app does not hold; the manifest's receiver listens for ACTION below.
 */
package standin.push;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GetuiPush {
    public static final String ACTION = "com.igexin.sdk.action.standin";

    private final Context context;
    private String clientId;

    public GetuiPush(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers this device with the push server: a new client id, handed to the app. */
    public String register() {
        // The client id is made here at random on every call, whereas Getui's push server issues
        // it.
        clientId = UUID.randomUUID().toString().replace("-", "");
        Intent intent = broadcast(10002);
        intent.putExtra("clientid", clientId);
        context.sendBroadcast(intent);
        return clientId;
    }

    /** Delivers a pass-through message (the backend's "you have news") to the registered app. */
    public void transmit(byte[] payload) {
        // Delivery here is an immediate broadcast within the device, with no server or network
        // involved.
        if (clientId == null) throw new IllegalStateException("not registered");
        Intent intent = broadcast(10001);
        intent.putExtra("payload", payload);
        context.sendBroadcast(intent);
    }

    private Intent broadcast(int action) {
        Intent intent = new Intent(ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        return intent;
    }
}
