package com.garlano.mytuner.dataprovider.db.objects;

import com.garlano.mytuner.dataprovider.db.greendao.DaoSession;
import com.garlano.mytuner.dataprovider.db.greendao.GDAOSettings;

/**
 * Values of the settings table (key, value), read by key: the database version, the server's
 * timestamp and the network request times.
 */
public class Setting {

    public static String getStringSetting(DaoSession session, String key) {
        return getStringSetting(session, key, null);
    }

    public static String getStringSetting(DaoSession session, String key, String defaultValue) {
        GDAOSettings setting = session.getGDAOSettingsDao().load(key);
        return setting == null || setting.getValue() == null ? defaultValue : setting.getValue();
    }

    public static long getLongSetting(DaoSession session, String key, long defaultValue) {
        String value = getStringSetting(session, key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
