/*
 * Glide module base whose registration hook is final and empty, so subclasses add nothing to the
 * Registry.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

public abstract class RegistryGlideModule implements ComponentRegistrar {
    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
