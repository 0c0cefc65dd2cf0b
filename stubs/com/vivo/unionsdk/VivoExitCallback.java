/**
 * Stand-in for the vivo account and pay SDK (not the real SDK), written for this project:
 * receives the user's choice in the exit dialog of VivoUnionSdk.exit.
 */
package com.vivo.unionsdk;

public interface VivoExitCallback {
    /** The user chose to leave the game. */
    void onExitConfirm();

    /** The user stayed in the game. */
    void onExitCancel();
}
