package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (not served here): the outcome of a failed
 * connection, handed to GoogleApiClient.OnConnectionFailedListener. The stand-in never fails.
 */
public final class ConnectionResult {
}
