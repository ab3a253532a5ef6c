/*
 * Holds the app's custom permission name for JPush messages.
 */
package com.quadenex;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quadenex.permission.JPUSH_MESSAGE";
    }
}
