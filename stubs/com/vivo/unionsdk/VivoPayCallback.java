/**
 * Stand-in for the vivo account and pay SDK (not the real SDK), written for this project:
 * receives the result of VivoUnionSdk.pay.
 */
package com.vivo.unionsdk;

public interface VivoPayCallback {
    /**
     * code is VivoUnionSdk.PAY_PAID, PAY_CANCELLED or PAY_FAILED; orderNo is the caller's order
     * number. Delivered on the main looper.
     */
    void onPayResult(int code, String msg, String orderNo);
}
