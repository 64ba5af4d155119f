/*
 * Serves as one popup menu click listener for two menus, chosen by kind. For kind 0, owner is a
 * Context and data is a navigation item, and the share entry hands both to the common share
 * helper. For every other kind, owner is the programming tab fragment and data is a radio program.
 * That menu adds a one-off or daily reminder through the fragment's view model, or shares the
 * program title with the app URL read from the manifest meta-data. Checked exceptions from either
 * path are rethrown without being declared.
 */
package app.player.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MenuItem;
import android.widget.PopupMenu;

import app.player.tabs.RadioProgrammingTabViewModel;
import app.schedule.RadioProgram;
import app.util2.CommonUtilsKt;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.MyTunerApp;
import com.garlano.mytunerlib.data.objects.interfaces.NavigationItem;




import kotlin.jvm.internal.Intrinsics;

public final class MenuItemHandler implements PopupMenu.OnMenuItemClickListener {
    // 0: navigation item menu, anything else: program menu
    public final int kind;
    /**
     * A Context when kind is 0; otherwise the RadioProgrammingTabFragment whose view model and
     * activity are used.
     */
    public final Object owner;
    /**
     * A NavigationItem when kind is 0; otherwise the RadioProgram the menu was opened for.
     */
    public final Object data;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // Only case 0 returns inside the switch; any other kind falls out of it into the
            // program-menu handling below.
            switch (kind) {
                case 0: {
                    Context context = (Context)this.owner;
                    NavigationItem navigationItem = (NavigationItem)this.data;
                    int i10 = NavigationListFragment.DEFAULT_VIEW_TYPE;
                    Intrinsics.checkNotNullParameter(context, "$context");
                    Intrinsics.checkNotNullParameter(navigationItem, "$navigationItem");
                    if (item.getItemId() == R.id.menu_share_item) {
                        CommonUtilsKt.shareItem(context, navigationItem);
                    }
                    return true;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }

        // These casts rely on the constructor having been given a fragment and a program for a
        // non-zero kind; other types throw ClassCastException here.
        RadioProgrammingTabFragment radioProgrammingTabFragment = (RadioProgrammingTabFragment)this.owner;
        RadioProgram scheduledProgram = (RadioProgram)this.data;
        int i11 = RadioProgrammingTabFragment.DEFAULT_INDEX;
        Intrinsics.checkNotNullParameter(radioProgrammingTabFragment, "this$0");
        Intrinsics.checkNotNullParameter(scheduledProgram, "$program");
        int itemId = item.getItemId();
        try {
            // The plain reminder item and the daily reminder item call different view-model
            // methods with the same program.
            if (itemId == R.id.program_menu_reminder_item) {
                RadioProgrammingTabViewModel viewModel = radioProgrammingTabFragment.getViewModel();
                viewModel.addReminder(scheduledProgram);
            } else if (itemId == R.id.program_menu_daily_reminder_item) {
                RadioProgrammingTabViewModel viewModel = radioProgrammingTabFragment.getViewModel();
                viewModel.addDailyReminder(scheduledProgram);
            } else if (itemId == R.id.program_menu_share_item) {
                Activity activity = radioProgrammingTabFragment.getActivity();
                if (activity != null) {
                    PackageManager packageManager = activity.getPackageManager();
                    String packageName = activity.getPackageName();
                    // Flag 128 makes metaData available. Without a value for the key, sharing is
                    // silently skipped.
                    String string = packageManager.getApplicationInfo(packageName, 128).metaData.getString(activity.getString(R.string.manifest_key_app_def_pro_url));
                    if (string != null) {
                        String string2 = activity.getString(R.string.TRANS_SHARE_TEXT_SOURCE, new Object[]{scheduledProgram.getTitle(), string});
                        Intrinsics.checkNotNullExpressionValue(string2, "context.getString(\n     \u2026     appUrl\n            )");
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        intent.putExtra("android.intent.extra.SUBJECT", "myTuner Android");
                        intent.putExtra("android.intent.extra.TEXT", string2);
                        intent.setType("text/plain");
                        MyTunerApp.logEvent("SHARE", null);
                        activity.startActivity(intent);
                    }
                }
            }
            // Reported as handled for every item id reaching this point, matched or not.
            return true;
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    /**
     * The argument order is (owner, data, kind), while the fields are assigned kind first.
     */
    public MenuItemHandler(Object obj, Object obj2, int i10) {
        this.kind = i10;
        this.owner = obj;
        this.data = obj2;
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so any throwable, checked or not, escapes the caller
        // unchanged.
        throw (T) thrown;
    }
}
