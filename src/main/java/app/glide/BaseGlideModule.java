/*
 * Glide module base whose builder-options hook is final and empty, so subclasses cannot change
 * options.
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

public abstract class BaseGlideModule extends RegistryGlideModule implements OptionsApplier {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
    }
}
