/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package ua.ralnelio.bitcoinclicker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "ua.ralnelio.bitcoinclicker.permission.C2D_MESSAGE";
    }
}
