/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.google.android.gms.ads;

import android.location.Location;
import android.os.Bundle;
import java.util.Date;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private AdRequest() {}

    /**
     * Each setter here drops its value, unlike the real builder, which sends it with the request.
     */
    public static final class Builder {
        public Builder addTestDevice(String id) { return this; }
        public Builder addKeyword(String keyword) { return this; }
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }
        public Builder setGender(int gender) { return this; }
        public Builder setBirthday(Date birthday) { return this; }
        public Builder setLocation(Location location) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
