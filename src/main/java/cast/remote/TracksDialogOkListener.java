/*
 * On click, the listener passes the fragment and the two zzbw values captured at construction to
 * TracksChooserDialogFragment.zzc; the dialog and button arguments are not read.
 */
package cast.remote;

import android.content.DialogInterface;

import com.google.android.gms.cast.framework.media.TracksChooserDialogFragment;
import com.google.android.gms.cast.framework.media.zzbw;

public final class TracksDialogOkListener implements DialogInterface.OnClickListener {
	public final zzbw firstTrackSet;
	public final zzbw secondTrackSet;
	public final TracksChooserDialogFragment dialog;

	public TracksDialogOkListener(TracksChooserDialogFragment dialog, zzbw firstTrackSet, zzbw secondTrackSet) {
		this.dialog = dialog;
		this.firstTrackSet = firstTrackSet;
		this.secondTrackSet = secondTrackSet;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		TracksChooserDialogFragment.zzc(dialog, firstTrackSet, secondTrackSet);
	}
}
