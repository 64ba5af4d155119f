// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): why a request was refused.
package com.tonyodev.fetch2;

public enum Error {
    /** A request for the same file is queued and the request does not replace it. */
    REQUEST_WITH_FILE_PATH_ALREADY_EXIST,
    /** The request may use Wi-Fi only and the device is not on Wi-Fi. */
    NO_NETWORK_CONNECTION,
    /** The download failed (no answer, an HTTP error or a write error) on every attempt. */
    REQUEST_NOT_SUCCESSFUL
}
