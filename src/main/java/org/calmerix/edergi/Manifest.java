/*
 * Holds the app's custom C2D_MESSAGE permission name as a string constant.
 */
package org.calmerix.edergi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="org.calmerix.edergi.permission.C2D_MESSAGE";
    }
}
