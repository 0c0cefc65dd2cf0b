/**
 * Stand-in for the vivo account and pay SDK (not the real SDK), written for this project:
 * receives the paid orders that were never reported complete (missed orders).
 */
package com.vivo.unionsdk;

public interface VivoMissOrderHandler {
    /**
     * One paid, not yet completed order; delivered on the main looper. The order comes again on
     * each later query until VivoUnionSdk.reportOrderComplete(orderNo) is called.
     */
    void onMissOrder(String orderNo, String productId);
}
