package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' Api (not served here): names an API that a GoogleApiClient is
 * built with (Wearable.API).
 */
public final class Api {
    /** The name is not needed by the stand-in client. */
    public Api(String name) {
    }
}
