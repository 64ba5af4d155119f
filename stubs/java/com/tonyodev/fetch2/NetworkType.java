// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): the networks a request may download over.
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL,
    WIFI_ONLY
}
