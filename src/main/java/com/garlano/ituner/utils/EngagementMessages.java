/*
 * Shows one-time promotional snackbars and records what the user does with them in analytics.
 * showMessageForSession takes a session count and keeps the highest count already handled in
 * preferences. For a few fixed counts it offers one action: adding the last played station to
 * favorites, browsing related stations, setting up an alarm, installing another app from its store
 * page, buying the paid upgrade, or inviting friends. The favorite suggestion goes through
 * showMessageForPlay, which has its own once-only preference flag. Every snackbar callback reports
 * SHOW, PERFORMED ACTION or DISMISS events under the ENGAGEMENT_MESSAGE category.
 */
package com.garlano.ituner.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.application.AppSettingsManager;
import com.garlano.ituner.application.activities.SettingsDialogActivity;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.Playable;
import com.garlano.mytuner.dataprovider.db.objects.Radio;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.PreferencesHelpers;

import java.util.List;

public class EngagementMessages
{
    /**
     * Passes an activity result unchanged to AppInviteUtils.onInviteResult, the counterpart of the
     * AppInviteUtils.startInviteFlow call made by the invite action in showMessageForSession.
     */
    public static void onMessageResult(int requestCode, int resultCode, Intent data)
    {
        AppInviteUtils.onInviteResult(requestCode, resultCode, data);
    }

    private static void showMessageForPlay()
    {
    }

    /**
     * Offers to add playableToAdd to favorites at most once per install. Its message text is
     * formatted with the playable's title, and the action creates the favorite and syncs it
     * through the application's DAO session and app codename.
     */
    public static void showMessageForPlay(final Activity activity, final View snackbarContainer,
                                          final Playable playableToAdd, int duration, int actionBackgroundColor, int actionTextColor)
    {
        // Once the flag is true this returns before doing anything, so later calls, including the
        // one from session 3 in showMessageForSession, show nothing.
        if(PreferencesHelpers.getBooleanSetting(activity, R.string.pref_key_other_message_favorites_already_shown, false))
            return;

        // The flag is written before the snackbar is shown, so the message counts as used even if
        // showing it never completes.
        PreferencesHelpers.setBooleanSetting(activity, R.string.pref_key_other_message_favorites_already_shown, true);
        Utils.showDismissableSnackbar(
                snackbarContainer,
                activity.getString(R.string.TRANS_ENGAGE_MESSAGE_FAVORITE, playableToAdd.getTitle(activity)),
                activity.getString(R.string.TRANS_ENGAGE_MESSAGE_FAVORITE_ACTION),
                duration,
                actionBackgroundColor,
                actionTextColor,
                new Utils.SnackbarCallback() {
                    // Tapping the action is the only path here that writes data; dismissing it
                    // only reports analytics.
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        // Add the playable to favorites
                        UserSelectedEntity.createFavoriteAndSync(
                                activity,
                                MyApplication.getInstance().getDaoSession(),
                                AppSettingsManager.getInstance().getAppCodename(),
                                playableToAdd
                        );
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "ADD FAVORITE", 0L);
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar) {
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "ADD FAVORITE", 0L);
                    }
                }
        );
        // The SHOW event is sent right after the snackbar is requested, independent of whether the
        // user later acts or dismisses it.
        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "SHOW", "ADD FAVORITE", 0L);
    }

    /**
     * Handles one engagement step per distinct session count. Counts that have no case, or whose
     * case finds nothing to show, still advance the stored marker.
     */
    public static void showMessageForSession(final Activity activity, final View snackbarContainer,
                                             int sessionCount, int duration, int actionBackgroundColor, int actionTextColor)
    {
        // Skips any count at or below the last one handled. For example, with 6 stored, a call
        // with 6 or 5 returns at once and a call with 7 proceeds.
        if(PreferencesHelpers.getIntSetting(activity, R.string.pref_key_other_message_last_session, 0) >= sessionCount)
            return;

        // The count is stored before the switch, so a case that bails out, such as 5 without a
        // default country, is not retried on a later call with the same count.
        PreferencesHelpers.setIntSetting(activity, R.string.pref_key_other_message_last_session, sessionCount);
        DaoSession daoSession = MyApplication.getInstance().getDaoSession();
        // -1 means no previously played radio is stored; case 3 checks for it, but case 5 passes
        // the id on as it is.
        long lastPlayedRadioId = Preferences.getLongSetting(R.string.pref_key_other_previous_radio_id, -1);
        String actionStr = null;
        // Cases are keyed by exact count, not range, so only calls with exactly 3, 5, 6, 7, 8 or
        // 10 can show anything; the order the cases appear in does not matter.
        switch(sessionCount)
        {
            // Suggest adding the last played station to favorites
            case 3:
                // Looks the station up only when an id is stored; a missing id or a station not
                // found in the database skips the suggestion.
                Radio previousRadio = lastPlayedRadioId != -1 ? Radio.get(daoSession, lastPlayedRadioId) : null;
                if(previousRadio != null)
                {
                    // Only suggest it if the station isn't a favorite yet
                    boolean stationIsFavorite = UserSelectedEntity.isFavorite(MyApplication.getInstance().getDaoSession(), previousRadio);
                    if(!stationIsFavorite)
                    {
                        // Delegates to showMessageForPlay, which reports its own SHOW event, so
                        // actionStr stays null here and the event is not sent twice.
                        showMessageForPlay(activity, snackbarContainer, previousRadio, duration, actionBackgroundColor, actionTextColor);
                    }
                }
                break;

            //Related stations
            case 5:
                // The default country is required because its id filters the related stations
                // query.
                if(Preferences.getDefaultCountry() == null) //Don't show it if there is no default country
                    break;

                // Asks for at most 10 stations related to the last played radio within the default
                // country. A null or empty result shows nothing.
                List<Radio> radios = Radio.getRelated(daoSession, lastPlayedRadioId, Preferences.getDefaultCountry().getId(), 10);
                if (radios != null && !radios.isEmpty())
                {
                    SnackbarUtils.showListSnackbar(activity, snackbarContainer, activity.getString(R.string.TRANS_ENGAGE_MESSAGE_RELATED), duration, actionBackgroundColor, radios, new Utils.SnackbarCallback()
                    {
                        @Override
                        public void onActionClicked(Snackbar snackbar)
                        {
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "SUGGEST RELATED STATIONS", 0L);
                        }

                        @Override
                        public void onDismissed(Snackbar snackbar)
                        {
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "SUGGEST RELATED STATIONS", 0L);
                        }
                    });
                    // actionStr is set only after a snackbar has actually been requested, so the
                    // final SHOW report covers only messages that appeared.
                    actionStr = "SUGGEST RELATED STATIONS";
                }
                break;

            // Add alarm
            case 6:
                Utils.showDismissableSnackbar(snackbarContainer, activity.getString(R.string.TRANS_ENGAGE_MESSAGE_ALARM), activity.getString(R.string.TRANS_ENGAGE_MESSAGE_ALARM_ACTION), duration, actionBackgroundColor, actionTextColor, new Utils.SnackbarCallback() {
                    @Override
                    public void onActionClicked(Snackbar snackbar) {
                        Intent settings = new Intent(activity, SettingsDialogActivity.class);
                        // Passes the alarm-only preference XML resource as an extra, so the
                        // settings dialog opens on that preference set.
                        settings.putExtra("SettingsActivity.EXTRA_PREFERENCES_RES", R.xml.preferences_alarm_only);
                        activity.startActivity(settings);
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "SETUP ALARM", 0L);
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar) {
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "SETUP ALARM", 0L);
                    }
                });
                actionStr = "SETUP ALARM";
                break;

            // Install MyTuner
            case 7:
                // The install suggestion is shown only when the app is configured as a country
                // radio app; otherwise session 7 passes silently.
                if(AppSettingsManager.getInstance().isCountryRadioApp())
                {
                    Utils.showDismissableSnackbar(snackbarContainer, activity.getString(R.string.TRANS_ENGAGE_MESSAGE_MYTUNER), activity.getString(R.string.TRANS_ENGAGE_MESSAGE_MYTUNER_ACTION), duration, actionBackgroundColor, actionTextColor, new Utils.SnackbarCallback()
                    {
                        @Override
                        public void onActionClicked(Snackbar snackbar)
                        {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.garlano.itunerfree"));
                            activity.startActivity(intent);
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "INSTALL MYTUNER", 0L);
                        }

                        @Override
                        public void onDismissed(Snackbar snackbar)
                        {
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "INSTALL MYTUNER", 0L);
                        }
                    });
                    actionStr = "INSTALL MYTUNER";
                }
                break;

            //Buy pro
            case 10:
                // The purchase prompt requires a free build and is also suppressed by the
                // isHuaweiFreeRadio check in AppSettingsManager.
                if (AppSettingsManager.getInstance().isFree() && !AppSettingsManager.getInstance().isHuaweiFreeRadio())
                {
                    Utils.showDismissableSnackbar(snackbarContainer, activity.getString(R.string.TRANS_ENGAGE_MESSAGE_INAPP), activity.getString(R.string.TRANS_ENGAGE_MESSAGE_INAPP_ACTION), duration, actionBackgroundColor, actionTextColor, new Utils.SnackbarCallback()
                    {
                        @Override
                        public void onActionClicked(Snackbar snackbar)
                        {
                            String proUrl = AppSettingsManager.getInstance().getProUrl();
                            Utils.buyPro(activity, proUrl, "pro_upgrade_sale");

                            // Checkout steps 1 and 2 are reported together, in that order, before
                            // the action event, right after the purchase flow is started.
                            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(1);
                            AnalyticsManager.getInstance().reportEcommerceCheckoutStep(2);
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "BUY INAPP", 0L);
                        }

                        @Override
                        public void onDismissed(Snackbar snackbar)
                        {
                            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "BUY INAPP", 0L);
                        }
                    });
                    actionStr = "BUY INAPP";
                }
                break;

            // Invite
            case 8:
                Utils.showDismissableSnackbar(snackbarContainer, activity.getString(R.string.TRANS_ENGAGE_MESSAGE_INVITE), activity.getString(R.string.TRANS_ENGAGE_MESSAGE_INVITE_ACTION), duration, actionBackgroundColor, actionTextColor, new Utils.SnackbarCallback()
                {
                    @Override
                    public void onActionClicked(Snackbar snackbar)
                    {
                        AppInviteUtils.startInviteFlow(activity);
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "PERFORMED ACTION", "APP INVITE", 0L);
                    }

                    @Override
                    public void onDismissed(Snackbar snackbar)
                    {
                        AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "DISMISS", "APP INVITE", 0L);
                    }
                });
                actionStr = "APP INVITE";
                break;

            default:
                break;
        }
        // Cases that showed nothing leave actionStr null, so no SHOW event is sent for them.
        if(actionStr != null)
            AnalyticsManager.getInstance().reportEvent("ENGAGEMENT_MESSAGE", "SHOW", actionStr, 0L);
    }
}
