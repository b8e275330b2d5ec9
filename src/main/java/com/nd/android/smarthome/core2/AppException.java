/*
 * Checked exception that records an integer code given at construction.
 */
package com.nd.android.smarthome.core2;

public final class AppException extends Exception {
    private int code = 0;
    
    public AppException(int code) {
        this.code = code;
    }
}
