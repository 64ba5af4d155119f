// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): a download listener. The app only adds and
// removes listeners and implements none here, so the stand-in has no callbacks.
package com.tonyodev.fetch2;

public interface FetchListener {
}
