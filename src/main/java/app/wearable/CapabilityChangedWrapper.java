/*
 * Pairs a CapabilityClient listener with a capability name and forwards each capability change to
 * that listener unchanged. Equality and hashCode use both fields, so the same listener wrapped for
 * two capabilities gives two distinct wrappers, while wrapping the same pair again gives an equal
 * one.
 */
package app.wearable;

import com.google.android.gms.wearable.CapabilityClient;
import com.google.android.gms.wearable.CapabilityInfo;

public final class CapabilityChangedWrapper implements CapabilityClient.OnCapabilityChangedListener {
  public final CapabilityClient.OnCapabilityChangedListener delegate;
  public final String capability;

  public CapabilityChangedWrapper(CapabilityClient.OnCapabilityChangedListener delegate, String capability) {
    this.delegate = delegate;
    this.capability = capability;
  }

  @Override
  public final boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (object != null && CapabilityChangedWrapper.class == object.getClass()) {
      CapabilityChangedWrapper that = (CapabilityChangedWrapper) object;
      return !this.delegate.equals(that.delegate) ? false : this.capability.equals(that.capability);
    } else {
      return false;
    }
  }

  @Override
  public final int hashCode() {
    int result = this.delegate.hashCode();
    // Both fields are dereferenced here and in equals, so a null delegate or capability throws
    // NullPointerException.
    return 31 * result + this.capability.hashCode();
  }

  @Override
  public final void onCapabilityChanged(CapabilityInfo capabilityInfo) {
    this.delegate.onCapabilityChanged(capabilityInfo);
  }
}
