// Stand-in for Fetch2 (com.tonyodev.fetch2core, not served here): one part of a download. The stand-in
// downloads each file in one piece and the app reads nothing from a block.
package com.tonyodev.fetch2core;

public interface DownloadBlock {
}
