/*
 * Stand-in for the payment services the app pays through (Alipay and WeChat Pay), which can't be
 * had here. Every payment answers unpaid; only a test's own call to payNext() makes the next one
 * succeed, with the order id the test gives.
 */
package standin.billing;

public class Payments {
    private static String nextOrderId;

    /** Makes the next payment succeed with this order id (tests only). */
    public static synchronized void payNext(String orderId) {
        nextOrderId = orderId;
    }

    /**
     * Asks the payer to pay for a product; returns the order id of a completed payment, or null
     * when it was not paid.
     */
    public static synchronized String pay(String channel, String productId) {
        String orderId = nextOrderId;
        nextOrderId = null;
        return orderId;
    }
}
