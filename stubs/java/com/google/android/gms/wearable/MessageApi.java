// Stand-in for Google Play services' MessageApi.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface MessageApi {

    /**
     * Returns nothing, whereas Play services returns a PendingResult of SendMessageResult.
     */
    void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data);
}
