/**
 * Stand-in for the vivo ad SDK (not the real SDK), written for this project: the error that
 * splash and native loads report through onNoAD.
 */
package com.vivo.ad.model;

public class AdError {
    private final int code;
    private final String msg;

    public AdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getErrorCode() { return code; }

    public String getErrorMsg() { return msg; }

    public String getRequestId() { return ""; }

    public String getADID() { return ""; }

    public String getMaterialsIDs() { return ""; }
}
