/*
 * Adapts a DataApi.GetFdForAssetResult to the DataClient.GetFdForAssetResponse type. Each method
 * delegates directly to the wrapped result, so release frees the descriptor and stream owned by
 * that result.
 */
package app.wearable;

import android.os.ParcelFileDescriptor;

import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataClient;

import java.io.InputStream;

public final class FdForAssetResponse extends DataClient.GetFdForAssetResponse {
  public final DataApi.GetFdForAssetResult result;

  public FdForAssetResponse(DataApi.GetFdForAssetResult result) {
    this.result = result;
  }

  @Override
  public final ParcelFileDescriptor getFdForAsset() {
    return this.result.getFd();
  }

  @Override
  public final InputStream getInputStream() {
    return this.result.getInputStream();
  }

  @Override
  public final void release() {
    this.result.release();
  }
}
