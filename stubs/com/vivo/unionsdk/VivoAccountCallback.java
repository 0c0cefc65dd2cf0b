/**
 * Stand-in for the vivo account and pay SDK (not the real SDK), written for this project:
 * receives the result of VivoUnionSdk.login.
 */
package com.vivo.unionsdk;

public interface VivoAccountCallback {
    /** The account that logged in; delivered on the main looper. */
    void onLoginSuccess(String openId, String userName, String authToken);
}
