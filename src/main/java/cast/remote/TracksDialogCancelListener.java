/*
 * On click, if TracksChooserDialogFragment.zza(dialog) returns an object, the listener cancels it
 * and clears it through zzb(dialog, null), so a later click finds null and does nothing.
 */
package cast.remote;

import android.content.DialogInterface;

import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;

public final class TracksDialogCancelListener implements DialogInterface.OnClickListener {
	public final TracksChooserDialogFragment dialog;

	public TracksDialogCancelListener(TracksChooserDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		if (TracksChooserDialogFragment.zza(dialog) != null) {
			TracksChooserDialogFragment.zza(dialog).cancel();
			TracksChooserDialogFragment.zzb(dialog, null);
		}
	}
}
