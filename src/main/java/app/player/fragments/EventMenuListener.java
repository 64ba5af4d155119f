/*
 * Handles popup menu clicks for one radio event shown in the programming tab fragment. The
 * reminder item asks the fragment's view model to add a reminder. The share item reads an app URL
 * from the manifest meta-data, builds the share text from the event title and that URL, logs a
 * share event and starts a send intent. Any other item id does nothing, and the click is reported
 * as handled.
 */
package app.player.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.player.tabs.RadioProgrammingTabViewModel;
import app.schedule.RadioEvent;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;




import kotlin.jvm.internal.Intrinsics;

public final class EventMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final RadioProgrammingTabFragment owner;
    public final RadioEvent event;

    public EventMenuListener(RadioProgrammingTabFragment radioProgrammingTabFragment, RadioEvent radioEvent) {
        this.owner = radioProgrammingTabFragment;
        this.event = radioEvent;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            RadioProgrammingTabFragment radioProgrammingTabFragment = owner;
            RadioEvent event = this.event;
            int i10 = RadioProgrammingTabFragment.DEFAULT_INDEX;
            Intrinsics.checkNotNullParameter(radioProgrammingTabFragment, "this$0");
            Intrinsics.checkNotNullParameter(event, "$event");
            int itemId = item.getItemId();
            if (itemId == R.id.event_menu_reminder_item) {
                RadioProgrammingTabViewModel viewModel = radioProgrammingTabFragment.getViewModel();
                viewModel.addReminder(event);
            } else if (itemId == R.id.event_menu_share_item) {
                Context context = radioProgrammingTabFragment.getActivity();
                if (context != null) {
                    // Flag 128 asks for the manifest meta-data, so metaData is filled in.
                    // getApplicationInfo can throw a checked exception, which the catch below
                    // passes on unchanged.
                    String string = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString(context.getString(R.string.manifest_key_app_def_pro_url));
                    // If the manifest has no value for that key, no share intent is started.
                    if (string != null) {
                        String string2 = context.getString(R.string.TRANS_SHARE_TEXT_SOURCE, event.getTitle(), string);
                        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.stri\u2026RCE, event.title, appUrl)");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.SUBJECT", "myTuner Android");
                        intent.putExtra("android.intent.extra.TEXT", string2);
                        intent.setType("text/plain");
                        MyTunerApp.logEvent("SHARE", null);
                        context.startActivity(intent);
                    }
                }
            }
            // True marks the click as consumed for every item id, including ones not matched
            // above.
            return true;
        } catch (Throwable th2) {
            // The call never returns, but the throw statement lets the compiler see that this path
            // ends.
            throw rethrow(th2);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable propagates as-is, even when it
        // is a checked exception.
        throw (T) thrown;
    }
}
