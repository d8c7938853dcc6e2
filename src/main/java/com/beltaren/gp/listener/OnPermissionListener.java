/*
 * Called only after every requested permission is granted; after a refusal the activity finishes
 * instead.
 */
package com.beltaren.gp.listener;

public interface OnPermissionListener {
    void onSuccess();
}
