/*
 * Reads the bond state from the bond service in one synchronous call and completes target with the
 * returned int inside run itself; it throws if no bond service is set.
 */
package com.xiaomi.xms.wearable;

import android.os.RemoteException;

import runner.TaskRunnable;

public final class GetBondState
        extends TaskRunnable {

  public final ApiClient apiClient;

  public GetBondState(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  @Override
  public void run()
          throws RemoteException {
    if (apiClient.bondService == null) {
      throw new IllegalStateException("not bond");
    }

    int bondState = apiClient.bondService.getBondState();
    target.setResult(bondState);
  }
}
