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
        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks, failedListeners, apis);
        }
    }

    public final Context context;
    public final List<ConnectionCallbacks> connectionCallbacks;
    public final List<OnConnectionFailedListener> connectionFailedListeners;
    public final List<Api> apis;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks,
                    List<OnConnectionFailedListener> failedListeners, List<Api> apis) {
        this.context = context;
        this.connectionCallbacks = new ArrayList<>(callbacks);
        this.connectionFailedListeners = new ArrayList<>(failedListeners);
        this.apis = new ArrayList<>(apis);
    }

    public boolean isConnected() {
        return connected;
    }

    public void connect() {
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
