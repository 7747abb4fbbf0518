package com.google.android.gms.common.api;

/** Stand-in for Play services' Result (not served here): the answer to an API call. */
public interface Result {
    Status getStatus();
}
