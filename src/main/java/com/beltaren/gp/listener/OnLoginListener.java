/*
 * Receives PlaySDK.login's outcome: the uid on success, otherwise a reason.
 */
package com.beltaren.gp.listener;

public interface OnLoginListener {
    void onLoginSuccessful(String sdkuid);

    void onLoginFailed(String reason);
}
