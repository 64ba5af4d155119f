/*
 * Adapts an ImagePicker to zzc: zze and zzf each hand the metadata and their second argument to
 * the matching onPickImage overload, and zzg returns the picker wrapped in an IObjectWrapper.
 */
package cast.remote;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.zzc;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ImagePickerWrapper extends zzc {
	public final ImagePicker picker;

	public ImagePickerWrapper(ImagePicker picker) {
		super();
		this.picker = picker;
	}

	@Override
	public final WebImage zze(MediaMetadata metadata, int type) {
		// The picker's result, null included, is returned unchanged.
		return this.picker.onPickImage(metadata, type);
	}

	@Override
	public final WebImage zzf(MediaMetadata metadata, ImageHints hints) {
		return picker.onPickImage(metadata, hints);
	}

	@Override
	public final IObjectWrapper zzg() {
		return ObjectWrapper.wrap(picker);
	}
}
