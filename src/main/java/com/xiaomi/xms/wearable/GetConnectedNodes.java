/*
 * Fetches the list of nodes the wearable service reports as connected and completes target with
 * it, or with an exception built from the failure Status. No bond check is made here; run calls
 * wearableService directly.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import com.xiaomi.xms.wearable.exception.ExceptionUtil;
import com.xiaomi.xms.wearable.node.INodeCallback;
import com.xiaomi.xms.wearable.node.Node;
import runner.TaskRunnable;

import java.util.List;

public final class GetConnectedNodes
        extends TaskRunnable {

  public final ApiClient apiClient;

  public GetConnectedNodes(
          ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  @Override
  public void run()
          throws RemoteException {
    apiClient.wearableService.getConnectedNodes(new INodeCallback.Stub() {
      @Override
      public void onNodesConnected(List<Node> nodes) {
        // The list is passed on as received, so an empty list is a successful result, not a
        // failure.
        target.setResult(nodes);
      }

      @Override
      public void onFailure(Status status) {
        Exception exception = ExceptionUtil.convertStatusToException(status);
        if (exception != null) {
          target.setException(exception);
        } else {
          target.setException(new Exception("getConnectedNodes failed"));
        }
      }
    });
  }
}
