/*
 * Receives a game server's four switches, in the order initServiceInfo reads them.
 */
package com.beltaren.gp.listener;

public interface OnActiveListener {
    void onSuccessful(boolean isFbShow, boolean isFbEffectShow, boolean isMorePayShow, boolean isEvalShow);
}
