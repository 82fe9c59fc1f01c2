/*
 * Declares the package-scoped permission name as a compile-time string constant.
 */
package demo.eclouds.eapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="demo.eclouds.eapp.permission.C2D_MESSAGE";
    }
}
