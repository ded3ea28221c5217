// Stand-in for Google Play services' GoogleApiClient: connect() marks it connected and posts
// onConnected(null) on the main looper; no Play services app is involved.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        /**
         * Drops the listener, so onConnectionFailed never fires here, unlike the library.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(callbacks);
        }
    }

    public final List<ConnectionCallbacks> connectionCallbacks;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    GoogleApiClient(List<ConnectionCallbacks> callbacks) {
        this.connectionCallbacks = new ArrayList<>(callbacks);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
        // isConnected is true at once here; the library's stays false until the connection
        // completes.
        connected = true;
        mainHandler.post(() -> {
            // A disconnect() before the post runs cancels the callback.
            if (!connected) return;
            for (ConnectionCallbacks c : new ArrayList<>(connectionCallbacks)) {
                c.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connected = false;
    }
}
