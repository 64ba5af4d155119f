/*
 * Handles clicks for several dialogs, choosing the behaviour by the integer kind fixed at
 * construction and casting target to the type that kind expects. Kind 0 opens an email chooser
 * pre-filled with app and device details. Kind 1 marks the battery dialog as answered on the
 * activity and in preferences. Kind 2 passes an AddFavoriteSuspendLambda to j6.a_2.I and then
 * dismisses the dialog. Kind 3 dismisses the equalizer presets fragment, and any other kind
 * refreshes a DeviceAuthDialog.
 */
package app.dialog;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.garlano.itunerpro.R;
import com.garlano.mytunerlib.ui.activities.BaseMainActivity;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.login.LoginClient;

import app.dialogs.AddFavoriteDialog;
import app.dialogs.AddFavoriteSuspendLambda;
import app.dialogs.EqualizerPresetsDialogFragment;
import com.garlano.mytunerlib.data.local.preferences.PreferencesHelper;

import e8.k_2;

import ie.e_2;

import java.util.Arrays;
import java.util.Locale;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the switch branch; target must be of the type that branch casts to, or onClick
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 1: {
                BaseMainActivity activity = (BaseMainActivity) this.target;
                activity.batteryDialogAnswered = true;
                Application application = activity.getApplication();
                // Lazily create the shared preferences helper
                PreferencesHelper instance = PreferencesHelper.instance;
                if (instance == null) {
                    synchronized (PreferencesHelper.class) {
                        // Re-read under the class lock so that two threads both seeing null still
                        // create only one helper.
                        instance = PreferencesHelper.instance;
                        if (instance == null) {
                            instance = new PreferencesHelper(application);
                            PreferencesHelper.instance = instance;
                        }
                    }
                }
                // The key comes from resources, so the stored flag follows whatever key the
                // resource defines.
                String string = activity.getString(R.string.pref_key_battery_dialog_displayed);
                instance.putBoolean(string, true);
                return;
            }
            case 2: {
                AddFavoriteDialog favoriteDialog = (AddFavoriteDialog) this.target;
                j6.a_2.I(e_2.d(k_2.b()), null, new AddFavoriteSuspendLambda(favoriteDialog, null), 3);
                favoriteDialog.dismiss();
                return;
            }
            case 3: {
                EqualizerPresetsDialogFragment fragment = (EqualizerPresetsDialogFragment) this.target;
                fragment.dismiss();
                return;
            }
            // Catches every kind other than 0 to 3; it sits ahead of case 0, which is harmless
            // because Java matches case labels by value, not by order.
            default: {
                DeviceAuthDialog authDialog = (DeviceAuthDialog) this.target;
                View view = authDialog.E(false);
                Dialog dialog = authDialog.getDialog();
                // The content view is replaced only while the fragment still holds a dialog.
                if (dialog != null) {
                    dialog.setContentView(view);
                }
                LoginClient.Request request = authDialog.t;
                // The request is passed on again only when one is stored on the dialog.
                if (request != null) {
                    authDialog.K(request);
                }
                return;
            }
            case 0: {
                Context context = (Context) this.target;
                Object[] args = new Object[4];
                args[0] = context.getString(R.string.app_name);
                String versionName;
                try {
                    PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    versionName = info.versionName;
                }
                catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    // An empty version keeps all four format arguments filled, so the message is
                    // still built.
                    versionName = "";
                }
                args[1] = versionName;
                // Adding the char ' ' to a String joins the manufacturer and model with a single
                // space.
                args[2] = Build.MANUFACTURER + ' ' + Build.MODEL;
                args[3] = Build.VERSION.RELEASE;
                // Locale.US keeps the report layout independent of the device locale; the copy has
                // the same four entries.
                String text = String.format(Locale.US, "Application: %s\nVersion: %s\nDevice: %s\nAndroid version: %s", Arrays.copyOf(args, 4));
                // SENDTO combined with the mailto data set below aims the intent at email apps.
                Intent intent = new Intent("android.intent.action.SENDTO");
                intent.setType("text/plain");
                // The app name is followed directly by "Help", with no space between them.
                intent.putExtra("android.intent.extra.SUBJECT", context.getString(R.string.app_name) + "Help");
                intent.putExtra("android.intent.extra.TEXT", text);
                intent.setData(Uri.parse("mailto:" + "help@radioapp.example"));
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name) + "Help"));
            }
        }
    }

    public DialogClickListener(Object object, int kind) {
        this.kind = kind;
        this.target = object;
    }
}
