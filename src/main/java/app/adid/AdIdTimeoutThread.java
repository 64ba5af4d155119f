/*
 * Watchdog thread that waits up to timeoutMillis on a one-shot latch and, if no one counts it down
 * in time or the wait is interrupted, calls zza on the advertising ID client and sets timedOut.
 */
package app.adid;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.util.VisibleForTesting;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Timeout thread for Advertising ID
 */
@VisibleForTesting
public final class AdIdTimeoutThread extends Thread {
  public final WeakReference<AdvertisingIdClient> clientRef;
  public final long timeoutMillis;
  public final CountDownLatch latch;
  public boolean timedOut;

  public AdIdTimeoutThread(AdvertisingIdClient client, long millis) {
    this.clientRef = new WeakReference<>(client);
    this.timeoutMillis = millis;
    this.latch = new CountDownLatch(1);
    this.timedOut = false;
    // The thread starts inside the constructor, so the timeout runs from construction; counting
    // down latch before it expires makes run return without touching the client.
    this.start();
  }

  @Override
  public final void run() {
    try {
      if (!this.latch.await(this.timeoutMillis, TimeUnit.MILLISECONDS)) {
        AdvertisingIdClient client = this.clientRef.get();
        if (client != null) {
          client.zza();
          this.timedOut = true;
        }

      }
    } catch (InterruptedException e) {
      AdvertisingIdClient client = this.clientRef.get();
      if (client != null) {
        client.zza();
        this.timedOut = true;
      }
    }

  }
}
