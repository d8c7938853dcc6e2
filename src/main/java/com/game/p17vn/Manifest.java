/*
 * Exposes the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.game.p17vn;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.game.p17vn.permission.C2D_MESSAGE";
    }
}
