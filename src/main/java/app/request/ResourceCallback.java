/*
 * Receives a load's outcome: the resource when ready, or the Glide exception on failure.
 */
package app.request;

import com.bumptech.glide.load.engine.GlideException;

public interface ResourceCallback<R> {

    void onLoadFailed(GlideException e);

    void onResourceReady(Object resource);
}
