/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException (not served by any registry).
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(int errorCode) {
        super("Google Play services error " + errorCode);
    }
}
