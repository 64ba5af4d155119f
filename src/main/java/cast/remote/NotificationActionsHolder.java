/*
 * Adapts a NotificationActionsProvider to zzf: zzf and zzg return the provider's notification
 * action list and compact-view index array, and zze returns the provider wrapped in an
 * IObjectWrapper.
 */
package cast.remote;

import com.google.android.gms.cast.framework.media.NotificationActionsProvider;
import com.google.android.gms.cast.framework.media.zzf;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.List;

public final class NotificationActionsHolder extends zzf {
    public final NotificationActionsProvider provider;

    public NotificationActionsHolder(NotificationActionsProvider provider) {
        super();
        this.provider = provider;
    }

    @Override
    public final IObjectWrapper zze() {
        return ObjectWrapper.wrap(provider);
    }

    @Override
    public final List zzf() {
        // Each call reads straight from the provider, so nothing is cached here.
        return provider.getNotificationActions();
    }

    @Override
    public final int[] zzg() {
        return provider.getCompactViewActionIndices();
    }
}
