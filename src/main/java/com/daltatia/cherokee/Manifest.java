/*
 * Declares the app's own push-message permission name as a string constant.
 */
package com.daltatia.cherokee;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.daltatia.cherokee.permission.JPUSH_MESSAGE";
    }
}
