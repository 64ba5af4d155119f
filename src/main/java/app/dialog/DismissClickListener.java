/*
 * Stateless listener that dismisses whichever dialog was clicked, so the single shared INSTANCE
 * can serve every caller.
 */
package app.dialog;

import android.content.DialogInterface;

public final class DismissClickListener
implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
