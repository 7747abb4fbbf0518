/*
 * Keeps only connect, isConnected and isConnecting; with no disconnect, a client stays connected
 * once the posted callback has run.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' GoogleApiClient (not served here). connect() always succeeds: the
 * client becomes connected and ConnectionCallbacks.onConnected is called on the main thread, as
 * Play services does once its service answers.
 */
public class GoogleApiClient {

    /** Stand-in for GoogleApiClient.ConnectionCallbacks. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Stand-in for GoogleApiClient.OnConnectionFailedListener. */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /** Stand-in for GoogleApiClient.Builder. */
    public static final class Builder {
        private final ConnectionCallbacks connectedListener;
        private final List<Api> apis = new ArrayList<Api>();

        /**
         * context and failedListener are dropped, so onConnectionFailed is never called, and
         * onConnectionSuspended is never called either.
         */
        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener failedListener) {
            this.connectedListener = connectedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            return new GoogleApiClient(connectedListener);
        }
    }

    private final ConnectionCallbacks connectedListener;
    private boolean connected;
    private boolean connecting;

    GoogleApiClient(ConnectionCallbacks connectedListener) {
        this.connectedListener = connectedListener;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = true;
                connectedListener.onConnected(null);
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }
}
