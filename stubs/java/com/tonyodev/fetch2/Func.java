// Stand-in for Fetch2 (com.tonyodev.fetch2, not served here): a callback with one result.
package com.tonyodev.fetch2;

public interface Func<R> {
    void call(R result);
}
