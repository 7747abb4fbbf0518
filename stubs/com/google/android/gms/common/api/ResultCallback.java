package com.google.android.gms.common.api;

/** Stand-in for Play services' ResultCallback (not served here): receives a call's Result. */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
