/* Stand-in for the Smaato (SOMA) ad SDK (an ad service, not rebuilt): no ad is ever loaded. */
package com.smaato.soma.internal.requests.settings;

public class UserSettings {
    public enum Gender { MALE, FEMALE }

    private Gender mUserGender;

    public void setUserGender(Gender gender) { mUserGender = gender; }
}
