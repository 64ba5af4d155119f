package com.garlano.ituner.wear;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.List;

public class Utils {

    /**
     * Get the local node id
     * @param googleApiClient the {@link GoogleApiClient} already connected
     * @return the local node id
     */
    public static String getLocalNodeId(GoogleApiClient googleApiClient) {

        // Blocking Call
        NodeApi.GetLocalNodeResult nodeResult = Wearable.NodeApi.getLocalNode(googleApiClient).await();

        Node node = nodeResult.getNode();
        return node.getId();
    }

    /**
     * Get the first connected node id
     * @param googleApiClient the {@link GoogleApiClient} already connected
     * @return the first connected node id or null
     */
    public static String getRemoteNodeId(GoogleApiClient googleApiClient) {

        // Blocking Call
        NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(googleApiClient).await();

        List<Node> connectionList = nodes.getNodes();
        if (connectionList != null && connectionList.size() > 0) {
            return connectionList.get(0).getId();
        }

        return null;
    }

    public static Uri getUriForDataItem(GoogleApiClient googleApiClient, String path) {
        String localNodeId = Utils.getLocalNodeId(googleApiClient);
        return new Uri.Builder()
                .scheme("wear")
                .authority(localNodeId)
                .path(path)
                .build();
    }

}
