/*
 * Stand-in for the payment services the app pays through (Alipay and WeChat Pay), which can't be
 * had here. Every payment answers unpaid; only a test's own call to payNext() makes the next one
 * succeed, with the order id the test gives. Each paid order is told to the app's server (onPaid).
 */
package standin.billing;

import java.util.function.BiConsumer;

public class Payments {
    private static String nextOrderId;
    /** The app's server, told (order id, product id) of each paid order. */
    public static volatile BiConsumer<String, String> onPaid;

    /** Makes the next payment succeed with this order id (tests only). */
    public static synchronized void payNext(String orderId) {
        nextOrderId = orderId;
    }

    /**
     * Asks the payer to pay for a product; returns the order id of a completed payment, or null
     * when it was not paid.
     */
    public static synchronized String pay(String channel, String productId) {
        // The channel argument is ignored and nobody is asked to pay, unlike the real services:
        // only an earlier payNext call decides the result.
        String orderId = nextOrderId;
        nextOrderId = null;
        if (orderId != null && onPaid != null) onPaid.accept(orderId, productId);
        return orderId;
    }
}
