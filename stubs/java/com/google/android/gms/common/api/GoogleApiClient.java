// Stand-in for Google Play services' GoogleApiClient: the paired watch of the wearable stand-in
// is always reachable, so connecting is at once and never fails.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public final class GoogleApiClient {

    public static final class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }

    /**
     * Ignores the timeout and returns nothing, unlike Play services, whose blockingConnect returns
     * a ConnectionResult.
     */
    public void blockingConnect(long timeout, TimeUnit unit) {
    }
}
