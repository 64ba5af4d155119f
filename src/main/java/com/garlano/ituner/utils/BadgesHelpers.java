/*
 * Tracks achievement badges as boolean preferences keyed by each badge's string resource id, and
 * maps badges to their title, description and icon resources. setTaskCompleted records a badge
 * only once. When it does, it broadcasts an event and reports to both analytics managers, and it
 * reports once more when that badge completes all of BADGES. setupInitialBadges grants four badges
 * from state that already exists: login, the alarm preference, played time and favorites.
 */
package com.garlano.ituner.utils;

import android.os.Bundle;

import com.garlano.ituner.MyApplication;
import com.garlano.ituner.analytics.AnalyticsManager;
import com.garlano.ituner.analytics.NewFirebaseAnalyticsManager;
import com.garlano.ituner.preference.Preferences;
import com.garlano.itunerlib.R;
import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.objects.UserSelectedEntity;
import com.garlano.mytuner.dataprovider.helpers.EventsHelper;

public class BadgesHelpers {

    /**
     * The full badge list; the count and the all-done check iterate it, and the three lookup
     * methods below throw for any id they do not handle.
     */
    public static final Integer[] BADGES = {
            R.string.badge_alarm,
            R.string.badge_favs,
            R.string.badge_location,
            R.string.badge_login,
            R.string.badge_one_hour,
            R.string.badge_podcast,
            R.string.badge_search,
            R.string.badge_share,
            R.string.badge_song
    };

    public static boolean allTasksFinished() {
        // True only when every entry in BADGES is completed, e.g. 9 of 9.
        return getCompleteTasksCount() == BADGES.length;
    }

    public static int getCompleteTasksCount() {
        int count = 0;
        for (Integer badge : BADGES) {
            if (isTaskCompleted(badge)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The preference check makes repeat calls for a completed badge do nothing, so the event and
     * analytics fire once per badge. The task id doubles as the preference key and as the resource
     * for the badge name sent to analytics.
     */
    public static void setTaskCompleted(int task) {
        if (!Preferences.getBooleanSetting(task, false)) {
            // Written before the checks below, so allTasksFinished already counts this badge.
            Preferences.setBooleanSetting(task, true);
            Bundle bundle = new Bundle();
            bundle.putInt("com.garlano.mytuner.badge.BADGE_TASK_COMPLETED.BADGE", task);
            EventsHelper.sendEvent(MyApplication.getInstance().getApplicationContext(),
                    "com.garlano.mytuner.badge.BADGE_TASK_COMPLETED", bundle);

            AnalyticsManager.getInstance().reportEvent("ACHIEVEMENTS", "COMPLETED_TASK",
                    MyApplication.getInstance().getString(task), 0);
            NewFirebaseAnalyticsManager.getInstance().registerCompletedTask(
                    MyApplication.getInstance().getResources().getString(task));

            // True only on the call that completes the last badge, since later calls stop at the
            // flag check.
            if (allTasksFinished()) {
                NewFirebaseAnalyticsManager.getInstance().registerEvent("COMPLETED_ALL_TASKS");
                AnalyticsManager.getInstance().reportEvent("ACHIEVEMENTS", "COMPLETED_ALL_TASKS", "", 0);
            }
        }
    }

    public static boolean isTaskCompleted(int task) {
        return Preferences.getBooleanSetting(task, false);
    }

    /**
     * Maps a badge key to its title string; any id outside BADGES throws RuntimeException.
     */
    public static int getBadgeTitleRes(int badgeId) {
        if (badgeId == R.string.badge_favs) {
            return R.string.TRANS_BADGE_FAVS;
        } else if (badgeId == R.string.badge_alarm) {
            return R.string.TRANS_BADGE_ALARM;
        } else if (badgeId == R.string.badge_share) {
            return R.string.TRANS_BADGE_SHARE;
        } else if (badgeId == R.string.badge_search) {
            return R.string.TRANS_BADGE_SEARCH;
        } else if (badgeId == R.string.badge_login) {
            return R.string.TRANS_BADGE_LOGIN;
        } else if (badgeId == R.string.badge_song) {
            return R.string.TRANS_BADGE_SONG;
        } else if (badgeId == R.string.badge_location) {
            return R.string.TRANS_BADGE_LOCATION;
        } else if (badgeId == R.string.badge_one_hour) {
            return R.string.TRANS_BADGE_ONE_HOUR;
        } else if (badgeId == R.string.badge_podcast) {
            return R.string.TRANS_BADGE_PODCAST;
        } else {
            throw new RuntimeException("Unknown badge!");
        }
    }

    /**
     * Same mapping to the description string, with the same exception for unknown ids.
     */
    public static int getBadgeDescRes(int badgeId) {
        if (badgeId == R.string.badge_favs) {
            return R.string.TRANS_BADGE_FAVS_DESC;
        } else if (badgeId == R.string.badge_alarm) {
            return R.string.TRANS_BADGE_ALARM_DESC;
        } else if (badgeId == R.string.badge_login) {
            return R.string.TRANS_BADGE_LOGIN_DESC;
        } else if (badgeId == R.string.badge_share) {
            return R.string.TRANS_BADGE_SHARE_DESC;
        } else if (badgeId == R.string.badge_song) {
            return R.string.TRANS_BADGE_SONG_DESC;
        } else if (badgeId == R.string.badge_podcast) {
            return R.string.TRANS_BADGE_PODCAST_DESC;
        } else if (badgeId == R.string.badge_one_hour) {
            return R.string.TRANS_BADGE_ONE_HOUR_DESC;
        } else if (badgeId == R.string.badge_location) {
            return R.string.TRANS_BADGE_LOCATION_DESC;
        } else if (badgeId == R.string.badge_search) {
            return R.string.TRANS_BADGE_SEARCH_DESC;
        } else {
            throw new RuntimeException("Unknown badge!");
        }
    }

    /**
     * Same mapping to the badge's vector drawable.
     */
    public static int getBadgeIconRes(int badgeId) {
        if (badgeId == R.string.badge_favs) {
            return R.drawable.mytuner_vec_badge_favorites;
        } else if (badgeId == R.string.badge_alarm) {
            return R.drawable.mytuner_vec_badge_alarm;
        } else if (badgeId == R.string.badge_login) {
            return R.drawable.mytuner_vec_badge_login;
        } else if (badgeId == R.string.badge_share) {
            return R.drawable.mytuner_vec_badge_share;
        } else if (badgeId == R.string.badge_song) {
            return R.drawable.mytuner_vec_badge_tops;
        } else if (badgeId == R.string.badge_podcast) {
            return R.drawable.mytuner_vec_badge_podcasts;
        } else if (badgeId == R.string.badge_one_hour) {
            return R.drawable.mytuner_vec_badge_one_hour;
        } else if (badgeId == R.string.badge_location) {
            return R.drawable.mytuner_vec_badge_location;
        } else if (badgeId == R.string.badge_search) {
            return R.drawable.mytuner_vec_badge_search;
        } else {
            throw new RuntimeException("Unknown badge!");
        }
    }

    /**
     * Grants badges whose conditions are already met; repeat calls send no new events because
     * setTaskCompleted skips completed badges.
     */
    public static void setupInitialBadges(DaoSession session) {
        if (LoginUtils.isLogged()) {
            setTaskCompleted(R.string.badge_login);
        }

        if (Preferences.getBooleanSetting(R.string.pref_key_alarm, false)) {
            setTaskCompleted(R.string.badge_alarm);
        }

        // The comparison is strict, so a stored value of exactly 3600 does not grant the badge.
        if (Preferences.getLongSetting(R.string.pref_key_other_played_time, 0) > 3600) {
            setTaskCompleted(R.string.badge_one_hour);
        }

        // Needs at least one favorite in the database reached through the given session.
        if (UserSelectedEntity.getFavoriteCount(session) > 0) {
            setTaskCompleted(R.string.badge_favs);
        }
    }
}
