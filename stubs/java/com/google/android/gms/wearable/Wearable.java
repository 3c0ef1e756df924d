// Stand-in for Google Play services' Wearable, and the paired watch itself: it keeps which nodes
// are connected and every message sent to one, as {nodeId, path}.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Wearable {

    public static final List<Node> connectedNodes = new CopyOnWriteArrayList<Node>();
    public static final List<String[]> sentMessages = new CopyOnWriteArrayList<String[]>();

    public static final Api API = new Api();

    public static final NodeApi NodeApi = new NodeApi() {
        @Override
        public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
            final List<Node> nodes = new ArrayList<Node>(connectedNodes);
            return new PendingResult<GetConnectedNodesResult>() {
                @Override
                public GetConnectedNodesResult await() {
                    return new GetConnectedNodesResult() {
                        @Override
                        public List<Node> getNodes() {
                            return nodes;
                        }
                    };
                }
            };
        }
    };

    public static final MessageApi MessageApi = new MessageApi() {
        @Override
        public void sendMessage(GoogleApiClient client, String nodeId, String path, byte[] data) {
            // Keeps no data. A message to an unconnected node vanishes, where Play services
            // reports a failed result.
            for (Node node : connectedNodes) {
                if (node.getId().equals(nodeId)) {
                    sentMessages.add(new String[] {nodeId, path});
                }
            }
        }
    };
}
