// Stand-in for Realm (its Android library needs its native engine, which can't run here): the alarm
// flavour's start-up calls only; it keeps the default configuration.
package io.realm;

import android.content.Context;

public final class Realm {

    public static final String DEFAULT_REALM_NAME = "default.realm";

    private static Context sContext;
    private static RealmConfiguration sDefaultConfiguration;

    public static synchronized void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return sDefaultConfiguration;
    }

    private Realm() {
    }
}
