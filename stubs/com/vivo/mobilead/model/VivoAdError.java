/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the error that
 * banner and interstitial loads report through IAdListener.onAdFailed.
 */
package com.vivo.mobilead.model;

public class VivoAdError {
    private final int code;
    private final String msg;

    public VivoAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() { return code; }

    public String getErrorMsg() { return msg; }
}
