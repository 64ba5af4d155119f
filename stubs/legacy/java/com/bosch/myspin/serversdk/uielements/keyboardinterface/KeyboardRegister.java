/* Stand-in for the Bosch mySPIN server SDK (a car head-unit SDK, not rebuilt): its keyboard parts, enough for an external keyboard to lay out, draw and type into a text field on the phone. */
package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import java.util.ArrayList;
import java.util.List;

public final class KeyboardRegister {
    private static KeyboardRegister sInstance;
    private final List<KeyboardExtension> mKeyboards = new ArrayList<>();
    private int mCurrent;

    public static synchronized KeyboardRegister getInstance() {
        if (sInstance == null) sInstance = new KeyboardRegister();
        return sInstance;
    }

    public void registerExternalKeyboard(KeyboardExtension keyboard) {
        mKeyboards.add(keyboard);
    }

    public List<KeyboardExtension> getExternalKeyboards() {
        return mKeyboards;
    }

    /** The language button moves on to the next registered keyboard. */
    public void onLanguageButtonClick() {
        if (!mKeyboards.isEmpty()) {
            mKeyboards.get(mCurrent).hide();
            mCurrent = (mCurrent + 1) % mKeyboards.size();
            mKeyboards.get(mCurrent).show();
        }
    }
}
