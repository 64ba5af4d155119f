// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): what a request does when its file is already queued.
package com.tonyodev.fetch2;

public enum EnqueueAction {
    /** The queued download of the same file is dropped and this request takes its place. */
    REPLACE_EXISTING
}
