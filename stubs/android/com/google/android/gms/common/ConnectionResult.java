// Stand-in for Google Play services' ConnectionResult: the error code that the failure callback reads.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int NETWORK_ERROR = 7;
    public static final int INTERNAL_ERROR = 8;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
