// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): the state of one download, as listeners see it.
package com.tonyodev.fetch2;

public interface Download {
    /** The id of the request it downloads (Request.getId()). */
    int getId();

    /** Percent done, 0 to 100; -1 while the size is unknown. */
    int getProgress();
}
