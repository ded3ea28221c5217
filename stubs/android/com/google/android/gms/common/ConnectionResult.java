// Stand-in for Google Play services' ConnectionResult: only the type that the failure callback takes.
package com.google.android.gms.common;

public class ConnectionResult {
}
